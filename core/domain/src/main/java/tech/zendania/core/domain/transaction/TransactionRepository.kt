/*
 * Declares suspending operations to create a transaction from an amount and taxes, read its ids
 * and details, save it, and set an order id.
 */
package tech.zendania.core.domain.transaction

import tech.zendania.core.domain.transaction.model.Transaction

interface TransactionRepository  {
    suspend fun createTransaction(amount: Double, taxes: Double): String
    suspend fun getTransactionId(): String
    suspend fun getSessionId(): String
    suspend fun getTransactionInfo(): Transaction
    suspend fun saveTransaction()
    suspend fun setOrderIdIfExists(orderId: String)
}
