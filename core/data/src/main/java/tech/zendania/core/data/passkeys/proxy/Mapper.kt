/*
 * Converts the server's registration and assertion option models into Play Services FIDO2 option
 * objects. Base64url text fields are decoded to raw bytes, and string settings are mapped through
 * the library's fromString parsers. Both conversions turn on the user-verification-method
 * extension. The Base64 helpers at the bottom use the same flags as those in the proxy class.
 */
package tech.zendania.core.data.passkeys.proxy

import android.util.Base64
import com.google.android.gms.fido.fido2.api.common.Attachment
import com.google.android.gms.fido.fido2.api.common.AttestationConveyancePreference
import com.google.android.gms.fido.fido2.api.common.AuthenticationExtensions
import com.google.android.gms.fido.fido2.api.common.AuthenticatorSelectionCriteria
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialCreationOptions
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialParameters
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialRequestOptions
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialRpEntity
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialUserEntity
import com.google.android.gms.fido.fido2.api.common.ResidentKeyRequirement
import com.google.android.gms.fido.fido2.api.common.UserVerificationMethodExtension
import tech.zendania.components.network.passkeys.model.auth.AssertionOptions
import tech.zendania.components.network.passkeys.model.register.CreationOptions

const val Logo =
    "https://assets.example/images/logo-500.png"

private const val BASE64FLAG = Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP


fun CreationOptions.toPublicKeyCredentialCreation(): PublicKeyCredentialCreationOptions {
    val options = PublicKeyCredentialCreationOptions.Builder()
    // The challenge arrives as base64url text; malformed input makes Base64.decode throw
    // IllegalArgumentException before any builder state matters.
    options.setChallenge(
        challenge.decodeBase64()
    )
    // Only the id (decoded to bytes) and name come from the server; the display name and icon are
    // passed as empty strings.
    val user = PublicKeyCredentialUserEntity(
        user.id.decodeBase64(), user.name, "", ""
    )
    options.setUser(user)
    options.setRp(
        PublicKeyCredentialRpEntity(
            relyingParty.id, relyingParty.name, Logo
        )
    )

    // fromString only accepts the preference names the library knows; any other server string
    // throws instead of falling back to a default.
    options.setAttestationConveyancePreference(
        AttestationConveyancePreference.fromString(attestation)
    )

    val authentication = AuthenticationExtensions.Builder()
    authentication.setUserVerificationMethodExtension(UserVerificationMethodExtension(true))
    options.setAuthenticationExtensions(authentication.build())
    // Each server key entry becomes one type/algorithm pair, and the list keeps the server's order
    // of preference.
    options.setParameters(
        publicKeys.map { PublicKeyCredentialParameters(it.type, it.algorithm) }
    )
    // Convert milliseconds to seconds
    options.setTimeoutSeconds(timeout.toDouble() / 1000)

    val authenticationSelectionCriteria = AuthenticatorSelectionCriteria.Builder()
    authenticationSelectionCriteria.setAttachment(Attachment.fromString(authenticator.attachment))
    authenticationSelectionCriteria.setResidentKeyRequirement(ResidentKeyRequirement.fromString(authenticator.residentKey))
    options.setAuthenticatorSelection(authenticationSelectionCriteria.build())
    return options.build()
}






/**
 * Only the challenge, relying party id and UV extension are set, so the built request carries no
 * allow-list or timeout from these options.
 */
fun AssertionOptions.toPublicKeyCredentialRequest(): PublicKeyCredentialRequestOptions {
    val options = PublicKeyCredentialRequestOptions.Builder()
    options.setChallenge(
        challenge.decodeBase64()
    )
    options.setRpId(
        rpId
    )
    options.setAuthenticationExtensions(
        AuthenticationExtensions.Builder().setUserVerificationMethodExtension(
            UserVerificationMethodExtension(true)
        ).build()
    )


    return options.build()
}


/**
 * Same flags as the companion helpers in the proxy, so top-level and companion encodings match
 * byte for byte.
 */
fun ByteArray.toBase64(): String {
    return Base64.encodeToString(this, BASE64FLAG)
}

fun String.decodeBase64(): ByteArray {
    return Base64.decode(this, BASE64FLAG)
}
