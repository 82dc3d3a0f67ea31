/*
 * Prepares what the SDK needs from its host. It first registers the providers from
 * AndroidKeyStoreStub and PasskeyProviderStub, then starts Koin with one module of the host's own
 * values followed by every SDK module.
 */
package tech.zendania.example

import android.app.Activity
import android.content.Context
import org.koin.core.context.startKoin
import org.koin.core.qualifier.named
import org.koin.dsl.module
import tech.zendania.components.local.di.LocalDI
import tech.zendania.components.network.di.NetworkDI
import tech.zendania.core.data.passkeys.di.PasskeysDataDI
import tech.zendania.core.data.payment.di.CardsDataDI
import tech.zendania.core.data.phone.PhoneNumberDataDI
import tech.zendania.core.data.transaction.TransactionsDataDI
import tech.zendania.core.data.user.di.UserDataDI
import tech.zendania.core.domain.passkeys.di.PasskeysDomainDI
import tech.zendania.core.domain.payment.di.CardsDomainDI
import tech.zendania.core.domain.phone.di.PhoneNumberDomainDI
import tech.zendania.core.domain.transaction.di.TransactionDomainDI
import tech.zendania.core.domain.user.di.UserDomainDI
import tech.zendania.stubs.AndroidKeyStoreStub
import tech.zendania.stubs.PasskeyProviderStub

/**
 * The host app's part, and no more: the device stand-ins, then Koin with every module of the SDK and
 * the caller's values.
 */
object CheckoutHost {
    /**
     * Call it once per Koin lifetime: startKoin throws while Koin is running, so stopKoin must
     * come between two calls.
     */
    fun start(activity: Activity, baseUrl: String, merchantId: String, orderId: String? = null, isProd: Boolean = false) {
        // Registered before Koin starts, so anything built from the modules finds the
        // AndroidKeyStore provider.
        AndroidKeyStoreStub.install()
        PasskeyProviderStub.install(activity)
        startKoin {
            modules(
                module {
                    // The same activity is bound both as Context and as Activity.
                    single<Context> { activity }
                    single<Activity> { activity }
                    // Koin matches these qualifiers by exact string, so "MerchantId" and
                    // "merchantId" differ. isProd stays false unless the caller passes true.
                    single(named("isProd")) { isProd }
                    single(named("MerchantId")) { merchantId }
                    single(named("baseUrl")) { baseUrl }
                    // When orderId is null, no orderId definition is registered, so a plain get
                    // for it would throw.
                    orderId?.let { id -> single(named("orderId")) { id } }
                },
                LocalDI.module, NetworkDI.module,
                TransactionsDataDI.module, TransactionDomainDI.module,
                PhoneNumberDataDI.module, PhoneNumberDomainDI.module,
                UserDataDI.module, UserDomainDI.module,
                CardsDataDI.module, CardsDomainDI.module,
                PasskeysDataDI.module, PasskeysDomainDI.module,
            )
        }
    }
}
