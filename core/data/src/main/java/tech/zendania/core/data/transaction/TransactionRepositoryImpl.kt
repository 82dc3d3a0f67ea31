/*
 * Creates a transaction over HTTP using the merchant id and optional reference id fixed at
 * construction. It then caches the returned session id, the serialized WebAuthn data and the
 * transaction id. The other public calls read the cached transaction or session id, so
 * createTransaction must run first; until then they throw IllegalStateException through error.
 */
package tech.zendania.core.data.transaction

import kotlinx.serialization.encodeToString
import tech.zendania.components.local.json
import tech.zendania.components.local.transaction.SessionCache
import tech.zendania.components.local.transaction.TransactionLocal
import tech.zendania.components.local.user.WebauthnCache
import tech.zendania.components.network.transaction.TransactionsHttp
import tech.zendania.components.network.transaction.model.toDomain
import tech.zendania.core.domain.transaction.TransactionRepository
import tech.zendania.core.domain.transaction.model.Transaction

internal class TransactionRepositoryImpl(
    private val transactionApi: TransactionsHttp,
    private val transactionCache: TransactionLocal,
    private val sessionCache: SessionCache,
    private val webauthnCache: WebauthnCache,
    private val merchantId: String,
    private val refId: String?,
) : TransactionRepository {

    /**
     * The apply block writes all three caches from the response before its id is returned. Once a
     * caller has the id, the session id and WebAuthn data can already be read.
     */
    override suspend fun createTransaction(amount: Double, taxes: Double): String {
        return transactionApi.createTransaction(amount = amount,
            merchantId = merchantId,
            taxes = taxes,
            refId = refId).apply {
            sessionCache.saveSessionId(sessionId)
            // The WebAuthn part of the response is stored as a JSON string encoded with the shared
            // json instance.
            webauthnCache.saveWebauthn(json.encodeToString(webauthApi))
            transactionCache.saveTransactionId(id)
        }.id
    }

    override suspend fun getTransactionId(): String {
        return transactionCache.getTransactionId() ?: error("Transaction Id is not found")
    }

    override suspend fun getSessionId(): String {
        return sessionCache.getSessionId() ?: error("session Id is not found")
    }

    @Suppress("Deprecation")
    @Deprecated("[createTransaction] now bundled session id creation inside",
        ReplaceWith("createTransaction"))
    private suspend fun getSessionFromTransaction(transactionId: String): String {
        return transactionApi.getSessionId(transactionId).sessionId.also {
            sessionCache.saveSessionId(it)
        }
    }

    /**
     * This method and the next two look up the cached id first. If no transaction was created,
     * they fail before making any network call.
     */
    override suspend fun getTransactionInfo(): Transaction {
        val transactionId = getTransactionId()
        return transactionApi.getTransactionStatus(transactionId).toDomain()
    }

    override suspend fun saveTransaction() {
        val transactionId = getTransactionId()
        transactionApi.saveTransaction(transactionId)
    }

    override suspend fun setOrderIdIfExists(orderId: String) {
        val transactionId = getTransactionId()
        transactionApi.setOrderIdIfExists(transactionId, orderId)
    }
}
