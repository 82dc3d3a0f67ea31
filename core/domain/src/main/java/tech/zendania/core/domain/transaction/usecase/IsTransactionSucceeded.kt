/*
 * Fetches the transaction info from the repository and treats it as succeeded whenever its status
 * is non-null, whatever value that status holds.
 */
package tech.zendania.core.domain.transaction.usecase

import tech.zendania.core.domain.transaction.TransactionRepository
import tech.zendania.core.domain.transaction.model.Transaction

internal class IsTransactionSucceeded(private val repository: TransactionRepository) {
    suspend operator fun invoke() = repository.getTransactionInfo().hasStatus()
}

internal fun Transaction.hasStatus() = status != null
