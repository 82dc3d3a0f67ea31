/*
 * Asks the repository to save the transaction; the block body discards that call's result, so
 * invoke returns Unit.
 */
package tech.zendania.core.domain.transaction.usecase

import tech.zendania.core.domain.transaction.TransactionRepository

internal class SaveTransaction(private val repository: TransactionRepository) {
    suspend operator fun invoke() {
        repository.saveTransaction()
    }
}
