/*
 * Registers the payment use cases in a Koin module as factories, so every injection builds a fresh
 * instance with constructor arguments resolved by type.
 */
package tech.zendania.core.domain.payment.di

import org.koin.dsl.module
import tech.zendania.core.domain.payment.usecase.AddCardUseCase
import tech.zendania.core.domain.payment.usecase.ConfirmPaymentUseCase
import tech.zendania.core.domain.payment.usecase.DetectSuccessStepFromUrl
import tech.zendania.core.domain.payment.usecase.GetCards

object CardsDomainDI {
    val module = module {
        factory { GetCards(get()) }
        factory { ConfirmPaymentUseCase(get()) }
        factory { AddCardUseCase(get()) }
        // Both arguments are resolved by type, so each needs its own binding in Koin.
        factory { DetectSuccessStepFromUrl(get(), get()) }
    }
}
