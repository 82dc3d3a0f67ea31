package tech.zendania.components.network.user

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.serialization.Serializable
import tech.zendania.components.network.user.model.SignInUserApi
import tech.zendania.components.network.user.model.UserRegistrationResponse

/**
 * [isProd] picks the live or the sandbox side of the server.
 */
class UserHttp(private val client: HttpClient, isProd: Boolean) {
    private val mode = if (isProd) "live" else "sandbox"

    @Serializable
    data class VerifyOtpRequest(val phoneNumber: String, val otp: String, val transactionId: String?)

    suspend fun getUserByPhoneNumber(
        transactionId: String,
        sessionId: String,
        phoneNumber: String,
    ): UserRegistrationResponse = client.get("$mode/users") {
        parameter("transactionId", transactionId)
        parameter("sessionId", sessionId)
        parameter("phoneNumber", phoneNumber)
    }.body()

    suspend fun verifyOtpAndSignIn(phoneNumber: String, otp: String, transactionId: String?): SignInUserApi =
        client.post("$mode/users/sign-in") {
            contentType(ContentType.Application.Json)
            setBody(VerifyOtpRequest(phoneNumber, otp, transactionId))
        }.body()
}
