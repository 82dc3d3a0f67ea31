package tech.zendania.components.network.transaction.model

import kotlinx.serialization.Serializable
import tech.zendania.components.network.user.model.UserRegistrationResponse
import tech.zendania.core.domain.transaction.model.Transaction

@Serializable
data class CreateTransactionRequest(
    val amount: Double,
    val taxes: Double,
    val merchantId: String,
    val refId: String?,
)

/**
 * A new transaction, its session and the WebAuthn options to pay it with a passkey.
 */
@Serializable
data class CreateTransactionResponse(
    val id: String,
    val sessionId: String,
    val webauthApi: UserRegistrationResponse.WebauthApi,
)

@Serializable
data class SessionApi(val sessionId: String)

@Serializable
data class OrderIdRequest(val orderId: String)

@Serializable
data class TransactionApi(val id: String, val status: String? = null)

fun TransactionApi.toDomain() = Transaction(id, status)
