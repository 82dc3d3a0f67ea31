package tech.zendania.components.network.payment

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import tech.zendania.components.network.payment.model.AddCardApi
import tech.zendania.components.network.payment.model.AddedCardResultApi
import tech.zendania.components.network.payment.model.CardApi
import tech.zendania.components.network.payment.model.ChooseCardApi
import tech.zendania.components.network.payment.model.ConfirmCardRequestApi

/**
 * [isProd] picks the live or the sandbox side of the server.
 */
class PaymentHttp(private val client: HttpClient, isProd: Boolean) {
    private val mode = if (isProd) "live" else "sandbox"

    private inline fun <reified T> HttpRequestBuilder.payment(body: T, transactionId: String, sessionId: String) {
        parameter("transactionId", transactionId)
        parameter("sessionId", sessionId)
        contentType(ContentType.Application.Json)
        setBody(body)
    }

    suspend fun addCard(card: AddCardApi, transactionId: String, sessionId: String): AddedCardResultApi =
        client.post("$mode/cards") { payment(card, transactionId, sessionId) }.body()

    suspend fun chooseCard(card: ChooseCardApi, transactionId: String, sessionId: String): AddedCardResultApi =
        client.post("$mode/cards/choose") { payment(card, transactionId, sessionId) }.body()

    suspend fun confirmCard(card: ConfirmCardRequestApi, transactionId: String, sessionId: String): AddedCardResultApi =
        client.post("$mode/cards/confirm") { payment(card, transactionId, sessionId) }.body()

    suspend fun getCards(sessionId: String): List<CardApi> =
        client.get("$mode/cards") { parameter("sessionId", sessionId) }.body()
}
