// Stand-in for the payment server (a payment and sign-in service), which can't be had here: a plain
// HTTP server on localhost, in memory, answering each endpoint that components.network calls and
// computing its answers from the requests. It texts one-time codes to its own outbox (printed) as an
// SMS would. Run it alone with `main` (port from -Dstub.port), or start it in a test or the example.
package tech.zendania.stubs

import io.ktor.http.HttpStatusCode
import io.ktor.serialization.kotlinx.json.json
import io.ktor.server.application.ApplicationCall
import io.ktor.server.application.ApplicationCallPipeline
import io.ktor.server.application.install
import io.ktor.server.cio.CIO
import io.ktor.server.engine.embeddedServer
import io.ktor.server.plugins.contentnegotiation.ContentNegotiation
import io.ktor.server.request.receive
import io.ktor.server.response.respond
import io.ktor.server.response.respondRedirect
import io.ktor.server.response.respondText
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import io.ktor.server.routing.route
import io.ktor.server.routing.routing
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import tech.zendania.components.network.passkeys.model.auth.AuthenticationPublicKey
import tech.zendania.components.network.passkeys.model.register.CreationOptions
import tech.zendania.components.network.passkeys.model.register.RegistrationPublicKey
import tech.zendania.components.network.payment.model.AddCardApi
import tech.zendania.components.network.payment.model.AddedCardResultApi
import tech.zendania.components.network.payment.model.CardApi
import tech.zendania.components.network.payment.model.ChooseCardApi
import tech.zendania.components.network.payment.model.ConfirmCardRequestApi
import tech.zendania.components.network.phone.PhoneNumberHttp.SendOtpRequest
import tech.zendania.components.network.transaction.model.CreateTransactionRequest
import tech.zendania.components.network.transaction.model.CreateTransactionResponse
import tech.zendania.components.network.transaction.model.OrderIdRequest
import tech.zendania.components.network.transaction.model.SessionApi
import tech.zendania.components.network.transaction.model.TransactionApi
import tech.zendania.components.network.user.UserHttp.VerifyOtpRequest
import tech.zendania.components.network.user.model.SignInUserApi
import tech.zendania.components.network.user.model.UserRegistrationResponse
import java.security.SecureRandom
import java.time.Instant
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class PaymentServerStub(port: Int = 0) {

    class Transaction(val request: CreateTransactionRequest, val challenge: String) {
        val id = UUID.randomUUID().toString()
        val sessionId = UUID.randomUUID().toString()
        val total get() = request.amount + request.taxes
        @Volatile var status: String? = null
        @Volatile var saved = false
        @Volatile var orderId: String? = null
    }

    class Account(val phoneNumber: String) {
        val id = UUID.randomUUID().toString()
        val createdAt = Instant.now().toString()
        val cards = CopyOnWriteArrayList<SignInUserApi.CardApi>()
        val credentials = CopyOnWriteArrayList<String>()
    }

    private class Refused(val status: HttpStatusCode, message: String) : Exception(message)

    private fun refuse(status: HttpStatusCode, message: String): Nothing = throw Refused(status, message)

    /** The texts sent, newest last, as "phone number: code". */
    val outbox = CopyOnWriteArrayList<String>()
    val transactions = ConcurrentHashMap<String, Transaction>()
    private val accounts = ConcurrentHashMap<String, Account>()
    private val otps = ConcurrentHashMap<String, String>()
    private val tokens = ConcurrentHashMap<String, Account>()
    private val sessions = ConcurrentHashMap<String, Account>()
    private val registrations = ConcurrentHashMap<String, String>()
    private val random = SecureRandom()

    private fun challenge() = Base64.getUrlEncoder().withoutPadding().encodeToString(ByteArray(32).also(random::nextBytes))

    private fun ApplicationCall.transaction(id: String? = parameters["transactionId"]) =
        transactions[id] ?: refuse(HttpStatusCode.NotFound, "No transaction $id")

    private fun ApplicationCall.signedIn() =
        sessions[parameters["sessionId"]] ?: refuse(HttpStatusCode.Unauthorized, "No user signed in on this session")

    private fun ApplicationCall.card(account: Account, id: String) =
        account.cards.find { it.id == id } ?: refuse(HttpStatusCode.NotFound, "No card $id")

    private fun webauth(transaction: Transaction, account: Account?) = UserRegistrationResponse.WebauthApi(
        allowCredentials = account?.credentials.orEmpty().map {
            UserRegistrationResponse.WebauthApi.AllowCredentialApi(null, it, "android", listOf("internal"), "public-key")
        },
        challenge = transaction.challenge,
        rpId = RP_ID,
        timeout = 60000,
        userVerification = "required",
    )

    private fun signIn(account: Account, transaction: Transaction?): SignInUserApi {
        transaction?.let { sessions[it.sessionId] = account }
        val token = UUID.randomUUID().toString().also { tokens[it] = account }
        return SignInUserApi(
            token, SignInUserApi.UserApi(
                cards = account.cards.toList(),
                checkout = SignInUserApi.CheckoutApi(transaction?.total ?: 0.0, transaction?.id.orEmpty(), transaction?.request?.merchantId.orEmpty()),
                createdAt = account.createdAt,
                id = account.id,
                phoneNumber = account.phoneNumber,
            )
        )
    }

    // Checks the client data that the authenticator signed: its type and the challenge it answers.
    private fun checkClientData(clientDataJSON: String, type: String, challenge: String?) {
        val clientData = Json.parseToJsonElement(String(Base64.getUrlDecoder().decode(clientDataJSON))).jsonObject
        if (clientData["type"]?.jsonPrimitive?.content != type || clientData["challenge"]?.jsonPrimitive?.content != challenge) {
            refuse(HttpStatusCode.Unauthorized, "The passkey does not answer the challenge")
        }
    }

    private fun ApplicationCall.threeDSecure(transaction: Transaction) = AddedCardResultApi(
        url = "${url}3ds/${transaction.id}",
        redirect = AddedCardResultApi.RedirectApi("${url}final/${transaction.id}"),
    )

    private val server = embeddedServer(CIO, port = port, host = "127.0.0.1") {
        install(ContentNegotiation) { json() }
        intercept(ApplicationCallPipeline.Call) {
            try {
                proceed()
            } catch (refused: Refused) {
                context.respondText(refused.message.orEmpty(), status = refused.status)
            }
        }
        routing {
            post("transactions") {
                val request = call.receive<CreateTransactionRequest>()
                val transaction = Transaction(request, challenge()).also { transactions[it.id] = it }
                // A signed-in user's token signs the new session in too.
                val account = call.request.headers["Authorization"]?.removePrefix("Bearer ")?.let(tokens::get)
                account?.let { sessions[transaction.sessionId] = it }
                call.respond(CreateTransactionResponse(transaction.id, transaction.sessionId, webauth(transaction, account)))
            }
            get("transactions/{id}/session") { call.respond(SessionApi(call.transaction(call.parameters["id"]).sessionId)) }
            get("transactions/{id}") { call.respond(TransactionApi(call.parameters["id"]!!, call.transaction(call.parameters["id"]).status)) }
            post("transactions/{id}/save") {
                call.transaction(call.parameters["id"]).saved = true
                call.respond(HttpStatusCode.OK)
            }
            post("transactions/{id}/order") {
                call.transaction(call.parameters["id"]).orderId = call.receive<OrderIdRequest>().orderId
                call.respond(HttpStatusCode.OK)
            }
            post("otp") {
                val phoneNumber = call.receive<SendOtpRequest>().phoneNumber
                val code = "%06d".format(random.nextInt(1_000_000))
                otps[phoneNumber] = code
                outbox += "$phoneNumber: $code"
                println("SMS to $phoneNumber: your code is $code")
                call.respond(HttpStatusCode.OK)
            }
            get("3ds/{id}") {
                // Fetching this page marks the transaction PAID at once and redirects to the final
                // page. No card issuer takes part, unlike a real 3-D Secure step.
                val transaction = call.transaction(call.parameters["id"])
                transaction.status = "PAID"
                call.respondRedirect(call.threeDSecure(transaction).redirect.url)
            }
            get("final/{id}") { call.respondText("Payment of transaction ${call.parameters["id"]} completed") }
            route("{mode}") {
                get("users") {
                    val transaction = call.transaction()
                    if (transaction.sessionId != call.parameters["sessionId"]) refuse(HttpStatusCode.Forbidden, "Wrong session")
                    val phoneNumber = call.parameters["phoneNumber"]!!
                    val account = accounts[phoneNumber]
                    call.respond(
                        UserRegistrationResponse(
                            amount = transaction.request.amount.toString(),
                            clientPhoneNumber = phoneNumber,
                            isRegistered = account != null,
                            createdAt = Instant.now().toString(),
                            id = transaction.id,
                            merchantBusinessName = transaction.request.merchantId,
                            refId = transaction.request.refId,
                            status = transaction.status,
                            taxes = transaction.request.taxes.toString(),
                            totalAmount = transaction.total.toString(),
                            webauth = webauth(transaction, account),
                        )
                    )
                }
                post("users/sign-in") {
                    val request = call.receive<VerifyOtpRequest>()
                    if (otps[request.phoneNumber] != request.otp) refuse(HttpStatusCode.Unauthorized, "Wrong code")
                    otps.remove(request.phoneNumber)
                    // A phone number is registered once it signs in.
                    val account = accounts.getOrPut(request.phoneNumber) { Account(request.phoneNumber) }
                    call.respond(signIn(account, request.transactionId?.let(transactions::get)))
                }
                get("cards") {
                    val account = sessions[call.parameters["sessionId"]]
                    call.respond(account?.cards.orEmpty().map { CardApi(it.id, it.paymentBrand, it.last4Digits, true) })
                }
                post("cards") {
                    val account = call.signedIn()
                    val transaction = call.transaction()
                    val card = call.receive<AddCardApi>()
                    if (card.createRegistration) {
                        account.cards += SignInUserApi.CardApi(
                            bin = card.cardNumber.take(6),
                            createdAt = Instant.now().toString(),
                            details = SignInUserApi.DetailsApi(
                                bin = card.cardNumber.take(6), expiryMonth = card.cardExpiryMonth, expiryYear = card.cardExpiryYear,
                                holder = card.holderName, last4Digits = card.cardNumber.takeLast(4),
                            ),
                            expiryMonth = card.cardExpiryMonth,
                            expiryYear = card.cardExpiryYear,
                            holder = card.holderName,
                            id = UUID.randomUUID().toString(),
                            last4Digits = card.cardNumber.takeLast(4),
                            paymentBrand = card.brand,
                        )
                    }
                    call.respond(call.threeDSecure(transaction))
                }
                post("cards/choose") {
                    val account = call.signedIn()
                    call.card(account, call.receive<ChooseCardApi>().cardId)
                    call.respond(call.threeDSecure(call.transaction()))
                }
                post("cards/confirm") {
                    val account = call.signedIn()
                    val request = call.receive<ConfirmCardRequestApi>()
                    call.card(account, request.cardId)
                    if (request.cvv.isBlank()) refuse(HttpStatusCode.BadRequest, "CVV is required")
                    call.transaction().status = "PAID"
                    call.respond(AddedCardResultApi("", AddedCardResultApi.RedirectApi("")))
                }
            }
            get("passkeys/register") {
                val account = call.signedIn()
                if (account.phoneNumber != call.parameters["phoneNumber"]) refuse(HttpStatusCode.Forbidden, "Another user's number")
                val challenge = challenge().also { registrations[call.parameters["sessionId"]!!] = it }
                call.respond(
                    CreationOptions(
                        challenge = challenge,
                        relyingParty = CreationOptions.RelyingParty(RP_ID, "Zendania"),
                        user = CreationOptions.User(
                            Base64.getUrlEncoder().withoutPadding().encodeToString(account.id.toByteArray()),
                            account.phoneNumber, account.phoneNumber,
                        ),
                        publicKeys = listOf(CreationOptions.PublicKey("public-key", -7)),
                        timeout = 60000,
                        attestation = "none",
                        authenticator = CreationOptions.Authenticator("platform", "required"),
                    )
                )
            }
            post("passkeys/register") {
                val account = call.signedIn()
                val credential = call.receive<RegistrationPublicKey>()
                checkClientData(credential.response.clientDataJSON, "webauthn.create", registrations.remove(call.parameters["sessionId"]))
                // Only the credential id is stored here, with no public key, so later assertions
                // for this credential cannot be checked against a key. A WebAuthn relying party
                // normally keeps the credential's public key at registration.
                account.credentials += credential.rawId
                call.respond(HttpStatusCode.OK)
            }
            post("passkeys/auth") {
                val transaction = call.transaction()
                val credential = call.receive<AuthenticationPublicKey>()
                // Only the client data's type and challenge are checked here, and the signature,
                // authenticator data and origin are not. A WebAuthn relying party also verifies
                // the assertion signature with the public key it stored for the credential.
                checkClientData(credential.response.clientDataJSON, "webauthn.get", transaction.challenge)
                val account = accounts.values.find { credential.rawId in it.credentials }
                    ?: refuse(HttpStatusCode.Unauthorized, "Unknown passkey")
                transaction.status = "PAID"
                call.respond(signIn(account, transaction))
            }
        }
    }

    private val ApplicationCall.url get() = "http://127.0.0.1:${request.local.localPort}/"

    /** The base URL to hand the SDK. */
    val url get() = "http://127.0.0.1:${runBlocking { server.engine.resolvedConnectors().first().port }}/"

    fun start() = apply { server.start(wait = false) }

    fun stop() = server.stop(0, 1000)

    companion object {
        const val RP_ID = "localhost"
    }
}

fun main() {
    val server = PaymentServerStub(System.getProperty("stub.port", "8080").toInt()).start()
    println("Payment server stand-in listening on ${server.url}")
    Thread.currentThread().join()
}
