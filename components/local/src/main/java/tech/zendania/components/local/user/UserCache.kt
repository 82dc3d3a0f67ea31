package tech.zendania.components.local.user

import tech.zendania.components.local.EncryptedStore

class UserCache(private val store: EncryptedStore) {
    fun getUser(): String? = store.read("USER")

    fun saveUser(value: String) = store.edit("USER", value)

    fun clear() = store.edit("USER", null)
}
