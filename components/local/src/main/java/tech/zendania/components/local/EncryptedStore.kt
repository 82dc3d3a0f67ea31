package tech.zendania.components.local

import android.content.Context
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

/**
 * Key-value store whose keys and values are encrypted with a key kept in the Android Keystore.
 */
class EncryptedStore(context: Context) {
    private val preferences = EncryptedSharedPreferences.create(
        context,
        "zendania_secure_store",
        MasterKey.Builder(context).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build(),
        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
    )

    fun read(key: String): String? = preferences.getString(key, null)

    /**
     * A null value removes the key.
     */
    fun edit(key: String, value: String?) {
        preferences.edit().apply { if (value == null) remove(key) else putString(key, value) }.apply()
    }
}
