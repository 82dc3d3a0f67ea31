package tech.zendania.components.local.transaction

import tech.zendania.components.local.EncryptedStore

class TransactionLocal(private val store: EncryptedStore) {
    fun getTransactionId(): String? = store.read("TRANSACTION_ID")

    fun saveTransactionId(value: String) = store.edit("TRANSACTION_ID", value)
}
