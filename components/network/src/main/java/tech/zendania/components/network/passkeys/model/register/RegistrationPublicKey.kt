package tech.zendania.components.network.passkeys.model.register

import kotlinx.serialization.Serializable

/**
 * WebAuthn RegistrationResponseJSON, as the authenticator answers a creation request.
 */
@Serializable
data class RegistrationPublicKey(
    val id: String,
    val rawId: String,
    val type: String,
    val response: Response,
) {
    @Serializable
    data class Response(val clientDataJSON: String, val attestationObject: String)
}
