package tech.zendania.components.network.passkeys.model.auth

import kotlinx.serialization.Serializable

/**
 * WebAuthn PublicKeyCredentialRequestOptions, under their JSON names.
 */
@Serializable
data class AssertionOptions(
    val challenge: String,
    val rpId: String,
    val allowCredentials: List<AllowCredential>,
    val timeout: Int,
    val userVerification: String,
) {
    @Serializable
    data class AllowCredential(
        val device: String?,
        val id: String,
        val os: String,
        val transports: List<String>,
        val type: String,
    )
}
