/*
 * Defines the passkey boundary: server-issued creation or assertion options go in, and the
 * matching registration or authentication public key comes back from a suspending call.
 */
package tech.zendania.core.data.passkeys.proxy

import tech.zendania.components.network.passkeys.model.auth.AssertionOptions
import tech.zendania.components.network.passkeys.model.auth.AuthenticationPublicKey
import tech.zendania.components.network.passkeys.model.register.CreationOptions
import tech.zendania.components.network.passkeys.model.register.RegistrationPublicKey

interface WebauthnProxy {

    suspend fun registerUser(creationOptions: CreationOptions): RegistrationPublicKey

    suspend fun signInUser(publicKey: AssertionOptions): AuthenticationPublicKey

    /**
     * Not suspending, so callers can check it before starting either flow.
     */
    fun isPasskeysSupported(): Boolean

}
