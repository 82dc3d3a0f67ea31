/*
 * Passes the order id given at construction to the repository; when that id is null, no call is
 * made and invoke returns null.
 */
package tech.zendania.core.domain.transaction.usecase

import tech.zendania.core.domain.transaction.TransactionRepository

internal class SetOrderIdIfExists(
    private val repository: TransactionRepository,
    private val orderId: String?,
) {
    suspend operator fun invoke() = orderId?.let { repository.setOrderIdIfExists(it) }
}
