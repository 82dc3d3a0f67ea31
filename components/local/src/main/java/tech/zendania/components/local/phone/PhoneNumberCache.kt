package tech.zendania.components.local.phone

import tech.zendania.components.local.EncryptedStore

class PhoneNumberCache(private val store: EncryptedStore) {
    fun getPhoneNumber(): String? = store.read("PHONE_NUMBER")

    fun savePhoneNumber(value: String) = store.edit("PHONE_NUMBER", value)
}
