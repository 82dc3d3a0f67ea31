package tech.zendania.components.local.user

import tech.zendania.components.local.EncryptedStore

class PasskeysPrefCache(private val store: EncryptedStore) {
    fun get(): Boolean? = store.read("PASSKEYS_PREFERRED")?.toBooleanStrictOrNull()

    fun save(value: Boolean) = store.edit("PASSKEYS_PREFERRED", value.toString())
}
