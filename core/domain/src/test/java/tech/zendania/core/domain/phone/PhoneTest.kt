/*
 * Covers saving a phone number with its country, reading both back, sending an OTP to it, and
 * refusing blank or missing input.
 */
package tech.zendania.core.domain.phone

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import tech.zendania.core.data.HostTest
import tech.zendania.core.domain.phone.usecase.GetPhoneNumber
import tech.zendania.core.domain.phone.usecase.SavePhoneNumber
import tech.zendania.core.domain.phone.usecase.SendOtp

class PhoneTest : HostTest() {

    @Test
    fun `a saved phone number reads back and is texted a code`(): Unit = runBlocking {
        use<SavePhoneNumber>()(phoneNumber, "SA")
        assertEquals(phoneNumber, use<GetPhoneNumber>()())
        assertEquals("SA", use<PhoneNumberRepository>().getCurrentCountry())
        assertEquals(phoneNumber, use<SendOtp>()())
        // \\Q and \\E make the number match literally, even if it contains regex operators. The
        // outbox entry must be the number, a colon, a space and six digits.
        assertTrue(server.outbox.single().matches(Regex("\\Q$phoneNumber\\E: \\d{6}")))
    }

    @Test
    fun `blank input saves nothing`(): Unit = runBlocking {
        // Blank or null values on either side store nothing, whether they go through the use case
        // or the repository.
        use<SavePhoneNumber>()(" ", "SA")
        use<SavePhoneNumber>()(phoneNumber, "")
        use<PhoneNumberRepository>().savePhoneNumber(phoneNumber, " ")
        use<PhoneNumberRepository>().savePhoneNumber(null, "SA")
        assertNull(use<GetPhoneNumber>()())
        // With no country stored, getCurrentCountry throws rather than returning a default.
        assertThrows(IllegalStateException::class.java) { use<PhoneNumberRepository>().getCurrentCountry() }
    }

    @Test
    fun `no code is sent without a phone number`() {
        assertThrows(IllegalStateException::class.java) { runBlocking { use<SendOtp>()() } }
        assertTrue(server.outbox.isEmpty())
    }
}
