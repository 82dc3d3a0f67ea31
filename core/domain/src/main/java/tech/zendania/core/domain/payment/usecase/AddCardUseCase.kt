/*
 * Passes the card details straight to the cards repository and returns its result unchanged, with
 * no checks of its own.
 */
package tech.zendania.core.domain.payment.usecase

import tech.zendania.core.domain.payment.CardsRepository
import tech.zendania.core.domain.payment.model.AddCard
import tech.zendania.core.domain.payment.model.AddedCardResult

class AddCardUseCase(
    private val cardsRepository: CardsRepository
) {
    suspend operator fun invoke(cardInfo: AddCard): AddedCardResult {
        return cardsRepository.addCard(cardInfo)
    }
}
