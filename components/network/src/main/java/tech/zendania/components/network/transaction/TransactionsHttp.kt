package tech.zendania.components.network.transaction

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import tech.zendania.components.network.transaction.model.CreateTransactionRequest
import tech.zendania.components.network.transaction.model.CreateTransactionResponse
import tech.zendania.components.network.transaction.model.OrderIdRequest
import tech.zendania.components.network.transaction.model.SessionApi
import tech.zendania.components.network.transaction.model.TransactionApi

class TransactionsHttp(private val client: HttpClient) {

    suspend fun createTransaction(
        amount: Double,
        merchantId: String,
        taxes: Double,
        refId: String?,
    ): CreateTransactionResponse = client.post("transactions") {
        contentType(ContentType.Application.Json)
        setBody(CreateTransactionRequest(amount, taxes, merchantId, refId))
    }.body()

    suspend fun getSessionId(transactionId: String): SessionApi =
        client.get("transactions/$transactionId/session").body()

    suspend fun getTransactionStatus(transactionId: String): TransactionApi =
        client.get("transactions/$transactionId").body()

    suspend fun saveTransaction(transactionId: String) {
        client.post("transactions/$transactionId/save")
    }

    suspend fun setOrderIdIfExists(transactionId: String, orderId: String) {
        client.post("transactions/$transactionId/order") {
            contentType(ContentType.Application.Json)
            setBody(OrderIdRequest(orderId))
        }
    }
}
