/*
 * Forwards an amount and its taxes unchanged to the repository's createTransaction, returning that
 * call's result.
 */
package tech.zendania.core.domain.transaction.usecase

import tech.zendania.core.domain.transaction.TransactionRepository

internal class CreateTransaction(private val repository: TransactionRepository) {
    suspend operator fun invoke(amount: Double, taxes: Double) =
        repository.createTransaction(amount, taxes)
}
