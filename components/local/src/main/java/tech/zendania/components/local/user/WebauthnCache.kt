package tech.zendania.components.local.user

import tech.zendania.components.local.EncryptedStore

class WebauthnCache(private val store: EncryptedStore) {
    fun getWebauthn(): String? = store.read("WEBAUTHN")

    fun saveWebauthn(value: String) = store.edit("WEBAUTHN", value)
}
