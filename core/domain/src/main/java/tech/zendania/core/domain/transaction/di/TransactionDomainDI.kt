/*
 * Registers the transaction use cases in a Koin module so that each one is built around the
 * container's TransactionRepository. Every definition is a factory, so every injection creates a
 * new use-case instance.
 */
package tech.zendania.core.domain.transaction.di

import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import tech.zendania.core.domain.transaction.TransactionRepository
import tech.zendania.core.domain.transaction.usecase.CreateTransaction
import tech.zendania.core.domain.transaction.usecase.GetSessionId
import tech.zendania.core.domain.transaction.usecase.GetTransactionId
import tech.zendania.core.domain.transaction.usecase.GetTransactionStatus
import tech.zendania.core.domain.transaction.usecase.IsTransactionSucceeded
import tech.zendania.core.domain.transaction.usecase.SaveTransaction
import tech.zendania.core.domain.transaction.usecase.SetOrderIdIfExists

object TransactionDomainDI {
    /**
     * Koin's get throws when a use case is requested and no TransactionRepository definition is
     * loaded.
     */
    val module: Module = module {
        factory { CreateTransaction(get<TransactionRepository>()) }
        factory { GetSessionId(get<TransactionRepository>()) }
        factory { GetTransactionId(get<TransactionRepository>()) }
        factory { IsTransactionSucceeded(get<TransactionRepository>()) }
        factory { GetTransactionStatus(get<TransactionRepository>()) }
        factory { SaveTransaction(get<TransactionRepository>()) }
        // getOrNull returns null when no String is bound under the "orderId" qualifier, so
        // SetOrderIdIfExists then receives null rather than failing resolution.
        factory {
            SetOrderIdIfExists(
                get<TransactionRepository>(),
                orderId = getOrNull<String>(named(name = "orderId"))
            )
        }
    }
}
