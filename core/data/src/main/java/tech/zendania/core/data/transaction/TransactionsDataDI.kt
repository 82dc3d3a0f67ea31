/*
 * Registers the transaction data layer with Koin: the HTTP client, local stores and caches are
 * factories, so each lookup builds fresh objects, and the repository gets them through
 * type-matched get() calls.
 */
package tech.zendania.core.data.transaction

import org.koin.core.qualifier.named
import org.koin.dsl.module
import tech.zendania.components.local.transaction.SessionCache
import tech.zendania.components.local.transaction.TransactionLocal
import tech.zendania.components.local.user.WebauthnCache
import tech.zendania.components.network.transaction.TransactionsHttp
import tech.zendania.core.domain.transaction.TransactionRepository

object TransactionsDataDI {

    val module = module {
        /** Network provider */
        factory { TransactionsHttp(get()) }

        /** Local providers */
        factory { TransactionLocal(get()) }
        factory { WebauthnCache(get()) }
        factory { SessionCache(get()) }

        /** Data repository */
        factory<TransactionRepository> {
            // Resolution fails if nothing is defined under the "MerchantId" qualifier, while a
            // missing "refId" definition passes null instead.
            TransactionRepositoryImpl(
                transactionApi = get(),
                transactionCache = get(),
                sessionCache = get(),
                webauthnCache = get(),
                merchantId = get(named("MerchantId")),
                refId = getOrNull(named("refId"))
            )
        }
    }
}
