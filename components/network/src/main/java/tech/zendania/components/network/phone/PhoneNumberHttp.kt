package tech.zendania.components.network.phone

import io.ktor.client.HttpClient
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.serialization.Serializable

class PhoneNumberHttp(private val client: HttpClient) {

    @Serializable
    data class SendOtpRequest(val phoneNumber: String)

    /**
     * The server texts a new one-time code to [phoneNumber].
     */
    suspend fun sendOtp(phoneNumber: String) {
        client.post("otp") {
            contentType(ContentType.Application.Json)
            setBody(SendOtpRequest(phoneNumber))
        }
    }
}
