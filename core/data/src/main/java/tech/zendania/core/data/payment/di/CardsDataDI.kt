/*
 * Koin module that wires the payment HTTP client and the cards repository, creating a new instance
 * on every resolution.
 */
package tech.zendania.core.data.payment.di

import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import tech.zendania.components.network.payment.PaymentHttp
import tech.zendania.core.data.payment.CardsRepositoryImpl
import tech.zendania.core.domain.payment.CardsRepository

object CardsDataDI {
    val module: Module = module {
        // The second argument is looked up by the "isProd" name qualifier rather than by type
        // alone.
        factory { PaymentHttp(get(), get(named("isProd"))) }
        factory<CardsRepository> { CardsRepositoryImpl(get(), get(), get()) }
    }
}
