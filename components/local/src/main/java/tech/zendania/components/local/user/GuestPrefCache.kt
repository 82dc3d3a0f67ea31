package tech.zendania.components.local.user

import tech.zendania.components.local.EncryptedStore

class GuestPrefCache(private val store: EncryptedStore) {
    fun get(): Boolean? = store.read("GUEST_PREFERRED")?.toBooleanStrictOrNull()

    fun save(value: Boolean) = store.edit("GUEST_PREFERRED", value.toString())
}
