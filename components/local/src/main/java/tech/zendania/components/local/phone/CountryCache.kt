package tech.zendania.components.local.phone

import tech.zendania.components.local.EncryptedStore

class CountryCache(private val store: EncryptedStore) {
    fun getCountryCode(): String? = store.read("COUNTRY_CODE")

    fun saveCountryCode(value: String) = store.edit("COUNTRY_CODE", value)
}
