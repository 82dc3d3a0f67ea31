/*
 * Follows a user through the test server: registration after sign-in, the auth state each step
 * leads to, OTP checking, and preferences. Clearing preferences signs the user out and restores
 * the defaults.
 */
package tech.zendania.core.domain.user

import io.ktor.client.plugins.ClientRequestException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import tech.zendania.core.data.HostTest
import tech.zendania.core.domain.phone.usecase.GetPhoneNumber
import tech.zendania.core.domain.phone.usecase.SendOtp
import tech.zendania.core.domain.transaction.usecase.GetSessionId
import tech.zendania.core.domain.user.model.RegistrationStep
import tech.zendania.core.domain.user.model.UserAuthState.RequiresBiometricAuth
import tech.zendania.core.domain.user.model.UserAuthState.RequiresOtpAndBiometricRegistration
import tech.zendania.core.domain.user.model.UserAuthState.RequiresPaymentMethod
import tech.zendania.core.domain.user.model.UserAuthState.RequiresPhoneNumber

class UserTest : HostTest() {

    @Test
    fun `a phone number is registered once it signs in`(): Unit = runBlocking {
        val id = startCheckout()
        val lookUp = use<GetUserByPhoneNumber>()
        // Before sign-in the server does not know the number, either by lookup or by the
        // registration check.
        assertFalse(lookUp(phoneNumber).isRegistered)
        assertFalse(use<CheckIfUserIsRegisteredWithPhoneNumber>()(phoneNumber))
        signIn()
        assertTrue(use<CheckIfUserIsRegisteredWithPhoneNumber>()(phoneNumber))
        with(lookUp(phoneNumber)) {
            assertEquals(id, this.id)
            // The lookup also returns this checkout's id, its total as text, and the server's
            // passkey challenge for it.
            assertEquals("115.0", totalAmount)
            assertEquals(server.transactions.getValue(id).challenge, webauth.challenge)
        }
    }

    @Test
    fun `the next auth step follows the user`(): Unit = runBlocking {
        startCheckout()
        val authState = use<GetUserAuthStateInteractor>()
        // With null phone number and country and nothing saved, the state asks for a phone number.
        assertEquals(RequiresPhoneNumber, authState(null, null))
        // An unregistered number is kept for the next steps.
        assertEquals(RequiresPaymentMethod, authState(phoneNumber, "SA"))
        assertEquals(phoneNumber, use<GetPhoneNumber>()())
        signIn()
        // Signing in is not enough: without a card the state still asks for a payment method.
        assertEquals(RequiresPaymentMethod, authState(null, null))
        addCard()
        assertEquals(RequiresBiometricAuth(phoneNumber), authState(null, null))
        use<UserRepository>().clearAllUserPrefs()
        startCheckout()
        // After clearing, the state still names the number. Because no passkey was registered, the
        // new checkout asks for OTP plus biometric registration rather than biometric auth.
        assertEquals(RequiresOtpAndBiometricRegistration(phoneNumber), authState(null, null))
    }

    @Test
    fun `a wrong code is refused and the right one signs in`(): Unit = runBlocking {
        startCheckout()
        // signIn returns the next step, which is Cards while no card exists. After a card is
        // added, a correct OTP returns Nothing.
        assertEquals(RegistrationStep.Cards, signIn())
        assertEquals(phoneNumber, use<CheckIfUserIsSignedIn>()()?.phoneNumber)
        addCard()
        use<SendOtp>()()
        // The server rejects a wrong code with a client error, which surfaces as
        // ClientRequestException.
        assertThrows(ClientRequestException::class.java) { runBlocking { use<VerifyOtp>()("wrong", phoneNumber) } }
        assertEquals(RegistrationStep.Nothing, use<VerifyOtp>()(lastCode(), phoneNumber))
    }

    @Test
    fun `preferences change and clearing them signs the user out`(): Unit = runBlocking {
        val users = use<UserRepository>()
        assertTrue(users.passkeysPrefCache())
        assertFalse(users.guestPrefCache())
        users.changePasskeysPref(false)
        users.changeGuestPref(true)
        assertFalse(users.passkeysPrefCache())
        assertTrue(users.guestPrefCache())
        startCheckout()
        signIn()
        users.clearAllUserPrefs()
        assertNull(use<CheckIfUserIsSignedIn>()())
        // Clearing restores the defaults, passkeys on and guest off, signs the user out and drops
        // the session id, so GetSessionId throws.
        assertTrue(users.passkeysPrefCache())
        assertFalse(users.guestPrefCache())
        assertThrows(IllegalStateException::class.java) { runBlocking { use<GetSessionId>()() } }
    }
}
