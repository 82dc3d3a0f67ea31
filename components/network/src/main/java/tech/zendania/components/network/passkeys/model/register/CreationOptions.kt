package tech.zendania.components.network.passkeys.model.register

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * WebAuthn PublicKeyCredentialCreationOptions, under their JSON names; binary fields are
 * base64url.
 */
@Serializable
data class CreationOptions(
    val challenge: String,
    @SerialName("rp") val relyingParty: RelyingParty,
    val user: User,
    @SerialName("pubKeyCredParams") val publicKeys: List<PublicKey>,
    val timeout: Long,
    val attestation: String,
    @SerialName("authenticatorSelection") val authenticator: Authenticator,
) {
    @Serializable
    data class RelyingParty(val id: String, val name: String)

    @Serializable
    data class User(val id: String, val name: String, val displayName: String)

    @Serializable
    data class PublicKey(val type: String, @SerialName("alg") val algorithm: Int)

    @Serializable
    data class Authenticator(
        @SerialName("authenticatorAttachment") val attachment: String,
        val residentKey: String,
    )
}
