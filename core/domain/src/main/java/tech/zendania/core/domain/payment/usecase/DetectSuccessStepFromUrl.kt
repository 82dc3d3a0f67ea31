/*
 * Decides from a URL whether a payment reached its final step for the current transaction, and
 * saves the transaction when this happens with a new card.
 */
package tech.zendania.core.domain.payment.usecase

import tech.zendania.core.domain.transaction.usecase.GetTransactionId
import tech.zendania.core.domain.transaction.usecase.SaveTransaction

class DetectSuccessStepFromUrl internal constructor(
    private val getTransactionId: GetTransactionId,
    private val saveTransaction: SaveTransaction
) {
    suspend operator fun invoke(url: String, isNewCard: Boolean): Boolean {
        // The transaction id is fetched only when the URL contains "final". Both checks are plain
        // substring tests, so ".../final?t=42" matches id 42.
        return url.contains("final") && run {
            val isDetected = url.contains(getTransactionId())
            if (isDetected && isNewCard) {
                saveTransaction()
            }
            isDetected
        }
    }
}
