/*
 * Suspends and returns the repository's transaction id unchanged, adding no checks or caching.
 */
package tech.zendania.core.domain.transaction.usecase

import tech.zendania.core.domain.transaction.TransactionRepository

internal class GetTransactionId(private val repository: TransactionRepository) {
    suspend operator fun invoke() = repository.getTransactionId()
}
