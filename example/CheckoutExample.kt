/*
 * Runs the SDK's use cases and repositories in a JUnit test, in the order a host app would. The
 * test creates a transaction, finds and signs in the user by phone and one-time code, and pays
 * with a new card through a 3-D Secure redirect. It then pays again with the saved card and reads
 * passkey and preference state. Each object comes from the global Koin context that
 * CheckoutHost.start fills. Steps print results instead of asserting, so only an uncaught
 * exception fails the test, and the order matters because later calls rely on state left by
 * earlier ones.
 */
package tech.zendania.example

import android.app.Activity
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.java.KoinJavaComponent.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import tech.zendania.core.domain.passkeys.WebauthnRepository
import tech.zendania.core.domain.passkeys.usecase.AuthUserPasskeys
import tech.zendania.core.domain.passkeys.usecase.CheckIfUserHasBiometricsRegistered
import tech.zendania.core.domain.passkeys.usecase.IsPasskeysSupported
import tech.zendania.core.domain.passkeys.usecase.RegisterUserPasskeys
import tech.zendania.core.domain.payment.CardsRepository
import tech.zendania.core.domain.payment.model.AddCard
import tech.zendania.core.domain.payment.model.ChooseCard
import tech.zendania.core.domain.payment.model.hasRedirection
import tech.zendania.core.domain.payment.usecase.AddCardUseCase
import tech.zendania.core.domain.payment.usecase.ConfirmPaymentUseCase
import tech.zendania.core.domain.payment.usecase.DetectSuccessStepFromUrl
import tech.zendania.core.domain.payment.usecase.GetCards
import tech.zendania.core.domain.phone.PhoneNumberRepository
import tech.zendania.core.domain.phone.usecase.GetPhoneNumber
import tech.zendania.core.domain.phone.usecase.SavePhoneNumber
import tech.zendania.core.domain.phone.usecase.SendOtp
import tech.zendania.core.domain.transaction.usecase.CreateTransaction
import tech.zendania.core.domain.transaction.usecase.GetSessionId
import tech.zendania.core.domain.transaction.usecase.GetTransactionId
import tech.zendania.core.domain.transaction.usecase.GetTransactionStatus
import tech.zendania.core.domain.transaction.usecase.IsTransactionSucceeded
import tech.zendania.core.domain.transaction.usecase.SetOrderIdIfExists
import tech.zendania.core.domain.user.CheckIfUserIsRegisteredWithPhoneNumber
import tech.zendania.core.domain.user.CheckIfUserIsSignedIn
import tech.zendania.core.domain.user.GetUserAuthStateInteractor
import tech.zendania.core.domain.user.GetUserByPhoneNumber
import tech.zendania.core.domain.user.UserRepository
import tech.zendania.core.domain.user.VerifyOtp
import tech.zendania.stubs.PaymentServerStub
import java.net.URL

/**
 * Runs a checkout through the SDK on a Robolectric activity against the payment server stand-in,
 * printing each step's result. The stand-in listens on -Dstub.port (any free port by default).
 */
@RunWith(RobolectricTestRunner::class)
class CheckoutExample {
    /**
     * Looks T up in the global Koin context, so it works only between CheckoutHost.start and
     * stopKoin.
     */
    private inline fun <reified T : Any> use(): T = get(T::class.java)

    /**
     * Pads the name to 40 columns. For example, step("SendOtp", Unit) prints SendOtp, then 33
     * spaces, then kotlin.Unit.
     */
    private fun step(name: String, result: Any?) = println("%-40s %s".format(name, result))

    // Names the plain objects among the results, which print no fields.
    private fun Any.name() = this::class.simpleName

    @Test
    fun checkout() = runBlocking {
        // A stub.port value that is not a whole number throws NumberFormatException before
        // anything else starts.
        val server = PaymentServerStub(System.getProperty("stub.port", "0").toInt()).start()
        // setup() takes the activity through create, start and resume, so the host gets a running
        // activity.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Must come before the first use(), since it starts Koin.
        CheckoutHost.start(activity, server.url, merchantId = "merchant-42", orderId = "order-1001")
        val phoneNumber = "+966500000001"

        // The returned id is the key for the server's record read at SetOrderIdIfExists below.
        val transactionId = use<CreateTransaction>()(amount = 100.0, taxes = 15.0)
        step("CreateTransaction", transactionId)
        step("GetTransactionId", use<GetTransactionId>()())
        step("GetSessionId", use<GetSessionId>()())
        // Runs before SavePhoneNumber, so it shows the state with no phone number stored.
        step("Auth state, no phone number", use<GetUserAuthStateInteractor>()(null, null).name())
        use<SavePhoneNumber>()(phoneNumber, "SA")
        step("SavePhoneNumber, GetPhoneNumber", use<GetPhoneNumber>()())
        step("Country", use<PhoneNumberRepository>().getCurrentCountry())
        step("GetUserByPhoneNumber: registered", use<GetUserByPhoneNumber>()(phoneNumber).isRegistered)
        step("CheckIfUserIsRegisteredWithPhoneNumber", use<CheckIfUserIsRegisteredWithPhoneNumber>()(phoneNumber))
        step("Auth state", use<GetUserAuthStateInteractor>()(null, null).name())
        step("SendOtp", use<SendOtp>()())
        // Reads the code from the server's newest message as the text after the first ": ". An
        // empty outbox throws NoSuchElementException, and a message without ": " is used whole.
        val otp = server.outbox.last().substringAfter(": ")
        step("VerifyOtp($otp)", use<VerifyOtp>()(otp, phoneNumber).name())
        step("CheckIfUserIsSignedIn", use<CheckIfUserIsSignedIn>()()?.phoneNumber)

        val added = use<AddCardUseCase>()(
            AddCard(
                brand = "VISA", cvv = "123", holderName = "Sara Ahmed", billingStreet = "King Fahd Road",
                billingStreet2 = null, billingCity = "Riyadh", billingState = "Riyadh", billingPostcode = "12211",
                billingCountry = "SA", cardNumber = "4111111111111111", cardExpiryMonth = "12", cardExpiryYear = "2030",
            )
        )
        step("AddCardUseCase: hasRedirection", added.hasRedirection())
        // The host shows the 3-D Secure page, which ends on the success URL.
        val finalUrl = (URL(added.url).openConnection()).run { inputStream.close(); url.toString() }
        step("3-D Secure ends on", finalUrl)
        // isNewCard is true because this card was just added rather than chosen from saved cards.
        step("DetectSuccessStepFromUrl", use<DetectSuccessStepFromUrl>()(finalUrl, isNewCard = true))
        step("GetTransactionStatus", use<GetTransactionStatus>()())
        step("IsTransactionSucceeded", use<IsTransactionSucceeded>()())
        // Prints the order id the server stored for this transaction, not the use case's result.
        // getValue throws if the server has no such transaction.
        step("SetOrderIdIfExists", use<SetOrderIdIfExists>()().let { server.transactions.getValue(transactionId).orderId })
        step("RegisterUserPasskeys", use<RegisterUserPasskeys>()())
        step("CheckIfUserHasBiometricsRegistered", use<CheckIfUserHasBiometricsRegistered>()())

        step("Second CreateTransaction", use<CreateTransaction>()(amount = 40.0, taxes = 6.0))
        step("Auth state", use<GetUserAuthStateInteractor>()(null, null))
        // first() throws NoSuchElementException when there is no saved card.
        val card = use<GetCards>()().first()
        step("GetCards", card)
        // chooseCard may return null, which then prints in place of the redirection flag.
        step("chooseCard: hasRedirection", use<CardsRepository>().chooseCard(ChooseCard("123", card.id, "1350", "800"))?.hasRedirection())
        val confirm = use<ConfirmPaymentUseCase>()
        // runCatching keeps the test going. It prints the exception's message, or null if the
        // blank CVV is accepted.
        step("ConfirmPaymentUseCase, blank CVV", runCatching { confirm(card.isSecurityCodeRequired, " ", card.id, "800", "1350") }.exceptionOrNull()?.message)
        step("ConfirmPaymentUseCase, CVV: hasRedirection", confirm(card.isSecurityCodeRequired, "123", card.id, "800", "1350").hasRedirection())
        step("IsTransactionSucceeded", use<IsTransactionSucceeded>()())

        // This third transaction is never paid, so IsTransactionSucceeded is asked about an open
        // one.
        step("Third CreateTransaction", use<CreateTransaction>()(amount = 12.5, taxes = 1.88))
        step("IsTransactionSucceeded", use<IsTransactionSucceeded>()())
        step("AuthUserPasskeys", use<AuthUserPasskeys>()())

        val webauthn = use<WebauthnRepository>()
        step("IsPasskeysSupported", use<IsPasskeysSupported>()())
        webauthn.skipPasskeysOnce()
        step("skipPasskeysOnce, IsPasskeysSupported", use<IsPasskeysSupported>()())
        step("didUserViewPasskeysTooltip", webauthn.didUserViewPasskeysTooltip())
        webauthn.userViewedPasskeysTooltip()
        step("after userViewedPasskeysTooltip", webauthn.didUserViewPasskeysTooltip())
        val users = use<UserRepository>()
        users.changeGuestPref(true)
        step("changeGuestPref(true), guestPrefCache", users.guestPrefCache())
        users.clearAllUserPrefs()
        step("clearAllUserPrefs: signed in", use<CheckIfUserIsSignedIn>()() != null)
        step("passkeys, guest preferences", "${users.passkeysPrefCache()}, ${users.guestPrefCache()}")

        // Stops Koin so that a later startKoin in the same JVM does not fail.
        stopKoin()
        server.stop()
    }
}
