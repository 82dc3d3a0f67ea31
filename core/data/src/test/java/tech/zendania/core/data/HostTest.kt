package tech.zendania.core.data

import android.app.Activity
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import tech.zendania.core.domain.payment.model.AddCard
import tech.zendania.core.domain.payment.usecase.AddCardUseCase
import tech.zendania.core.domain.phone.usecase.SavePhoneNumber
import tech.zendania.core.domain.phone.usecase.SendOtp
import tech.zendania.core.domain.transaction.usecase.CreateTransaction
import tech.zendania.core.domain.user.VerifyOtp
import tech.zendania.core.domain.user.model.RegistrationStep
import tech.zendania.example.CheckoutHost
import tech.zendania.stubs.PaymentServerStub
import java.net.URL

/**
 * The SDK as the host app starts it (CheckoutHost), against the payment server stand-in on a free port.
 */
@RunWith(RobolectricTestRunner::class)
abstract class HostTest {
    protected val server = PaymentServerStub().start()
    protected val phoneNumber = "+966500000001"

    @Before
    fun startHost() {
        CheckoutHost.start(Robolectric.buildActivity(Activity::class.java).setup().get(), server.url, "merchant-1", "order-7")
    }

    @After
    fun stopHost() {
        stopKoin()
        server.stop()
    }

    protected inline fun <reified T : Any> use(): T = KoinJavaComponent.get(T::class.java)

    protected suspend fun startCheckout() = use<CreateTransaction>()(100.0, 15.0)

    protected fun lastCode() = server.outbox.last().substringAfter(": ")

    protected suspend fun signIn(): RegistrationStep {
        use<SavePhoneNumber>()(phoneNumber, "SA")
        use<SendOtp>()()
        return use<VerifyOtp>()(lastCode(), phoneNumber)
    }

    protected suspend fun addCard() = use<AddCardUseCase>()(
        AddCard(
            "VISA", "123", "Sara Ahmed", "King Fahd Road", null, "Riyadh", "Riyadh", "12211", "SA",
            cardNumber = "4111111111111111", cardExpiryMonth = "12", cardExpiryYear = "2030",
        )
    )

    /** Shows a 3-D Secure page as the host's web view would, and answers the URL it ends on. */
    protected fun follow(url: String) = URL(url).openConnection().run { getInputStream().close(); this.url.toString() }
}
