package tech.zendania.components.network.passkeys.model.auth

import kotlinx.serialization.Serializable

/**
 * WebAuthn AuthenticationResponseJSON, as the authenticator answers a request.
 */
@Serializable
data class AuthenticationPublicKey(
    val id: String,
    val rawId: String,
    val type: String,
    val response: Response,
) {
    @Serializable
    data class Response(
        val clientDataJSON: String,
        val authenticatorData: String,
        val signature: String,
        val userHandle: String? = null,
    )
}
