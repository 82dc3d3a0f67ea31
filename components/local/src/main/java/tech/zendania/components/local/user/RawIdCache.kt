package tech.zendania.components.local.user

import tech.zendania.components.local.EncryptedStore

class RawIdCache(private val store: EncryptedStore) {
    fun getRawId(): String? = store.read("RAW_ID")

    fun saveRawId(value: String) = store.edit("RAW_ID", value)
}
