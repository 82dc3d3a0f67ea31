package tech.zendania.components.local.transaction

import tech.zendania.components.local.EncryptedStore

class SessionCache(private val store: EncryptedStore) {
    fun getSessionId(): String? = store.read("SESSION_ID")

    fun saveSessionId(value: String) = store.edit("SESSION_ID", value)

    fun clear() = store.edit("SESSION_ID", null)
}
