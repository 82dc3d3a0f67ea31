/*
 * Checks the two mappers that turn network passkey options into Google Play services FIDO2 request
 * objects. Each mapped field is compared against known bytes, ids and enum values.
 */
package tech.zendania.core.data.passkeys.proxy

import com.google.android.gms.fido.fido2.api.common.Attachment
import com.google.android.gms.fido.fido2.api.common.AttestationConveyancePreference
import com.google.android.gms.fido.fido2.api.common.ResidentKeyRequirement
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tech.zendania.components.network.passkeys.model.auth.AssertionOptions
import tech.zendania.components.network.passkeys.model.register.CreationOptions

/**
 * Runs under Robolectric, so Android framework classes are available while the mappers run on the
 * JVM.
 */
@RunWith(RobolectricTestRunner::class)
class MapperTest {

    @Test
    fun `creation options become FIDO2 options with raw bytes and seconds`() {
        val options = CreationOptions(
            challenge = "Y2hhbGxlbmdl",
            relyingParty = CreationOptions.RelyingParty("localhost", "Zendania"),
            user = CreationOptions.User("dXNlci0x", "+966500000001", "Sara"),
            publicKeys = listOf(CreationOptions.PublicKey("public-key", -7)),
            timeout = 60000,
            attestation = "none",
            authenticator = CreationOptions.Authenticator("platform", "required"),
        ).toPublicKeyCredentialCreation()
        // The encoded challenge and user id come out as raw bytes, which are compared with the
        // bytes of plain strings.
        assertArrayEquals("challenge".toByteArray(), options.challenge)
        assertArrayEquals("user-1".toByteArray(), options.user.id)
        assertEquals("localhost", options.rp.id)
        assertEquals(-7, options.parameters.single().algorithmIdAsInteger)
        // The timeout goes in as milliseconds and is read back in seconds, so 60000 becomes 60.0.
        assertEquals(60.0, options.timeoutSeconds!!, 0.0)
        // The lowercase strings none, platform and required map to the matching FIDO2 enum
        // constants.
        assertEquals(AttestationConveyancePreference.NONE, options.attestationConveyancePreference)
        assertEquals(Attachment.PLATFORM, options.authenticatorSelection!!.attachment)
        assertEquals(ResidentKeyRequirement.RESIDENT_KEY_REQUIRED, options.authenticatorSelection!!.residentKeyRequirement)
    }

    @Test
    fun `assertion options become a FIDO2 request for the relying party`() {
        val request = AssertionOptions("Y2hhbGxlbmdl", "localhost", emptyList(), 60000, "required")
            .toPublicKeyCredentialRequest()
        // Only the decoded challenge and the relying-party id are asserted here. The empty list
        // and the other arguments go unchecked.
        assertArrayEquals("challenge".toByteArray(), request.challenge)
        assertEquals("localhost", request.rpId)
    }
}
