package tech.zendania.components.local.user

import tech.zendania.components.local.EncryptedStore

class TokenCache(private val store: EncryptedStore) {
    fun getToken(): String? = store.read("TOKEN")

    fun saveToken(value: String) = store.edit("TOKEN", value)

    fun clear() = store.edit("TOKEN", null)
}
