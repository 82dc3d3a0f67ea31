/*
 * Returns the full result of the repository's getTransactionInfo call, not a status taken from it.
 */
package tech.zendania.core.domain.transaction.usecase

import tech.zendania.core.domain.transaction.TransactionRepository

internal class GetTransactionStatus(private val repository: TransactionRepository) {
    suspend operator fun invoke() = repository.getTransactionInfo()

}
