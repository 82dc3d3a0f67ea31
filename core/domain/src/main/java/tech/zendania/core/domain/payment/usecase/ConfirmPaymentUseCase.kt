/*
 * Confirms a payment with a saved card through the cards repository, but first refuses when the
 * card needs a security code and none was given.
 */
package tech.zendania.core.domain.payment.usecase

import java.util.concurrent.CancellationException

import tech.zendania.core.domain.payment.CardsRepository
import tech.zendania.core.domain.payment.model.AddedCardResult

class ConfirmPaymentUseCase(
    private val cardsRepository: CardsRepository,
) {
    suspend operator fun invoke(
        isSecurityCodeRequired: Boolean,
        cvv: String,
        cardId: String,
        browserWidth: String,
        browserHeight: String,
    ): AddedCardResult {
        if (isSecurityCodeRequired && cvv.isBlank()) {
            // A CVV of only spaces also counts as blank, so it throws too. The repository is then
            // never called, and the message carries the card id.
            throw CancellationException("CVV is required for this card $cardId")
        } else {
            return cardsRepository.confirmCardPayment(cvv, cardId, browserWidth, browserHeight)
        }
    }
}
