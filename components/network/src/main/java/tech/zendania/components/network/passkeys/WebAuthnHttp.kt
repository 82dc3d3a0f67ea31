package tech.zendania.components.network.passkeys

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import tech.zendania.components.network.passkeys.model.auth.AuthenticationPublicKey
import tech.zendania.components.network.passkeys.model.register.CreationOptions
import tech.zendania.components.network.passkeys.model.register.RegistrationPublicKey
import tech.zendania.components.network.user.model.SignInUserApi

class WebAuthnHttp(private val client: HttpClient) {

    suspend fun getRegistrationCreationOptions(phoneNumber: String, sessionId: String): CreationOptions =
        client.get("passkeys/register") {
            parameter("phoneNumber", phoneNumber)
            parameter("sessionId", sessionId)
        }.body()

    suspend fun verifyRegistration(registrationPublicKey: RegistrationPublicKey, sessionId: String) {
        client.post("passkeys/register") {
            parameter("sessionId", sessionId)
            contentType(ContentType.Application.Json)
            setBody(registrationPublicKey)
        }
    }

    suspend fun auth(
        authenticationPublicKeyCredential: AuthenticationPublicKey,
        sessionId: String,
        transactionId: String?,
    ): SignInUserApi = client.post("passkeys/auth") {
        parameter("sessionId", sessionId)
        parameter("transactionId", transactionId)
        contentType(ContentType.Application.Json)
        setBody(authenticationPublicKeyCredential)
    }.body()
}
