/*
 * Returns the card list straight from the cards repository, with no filtering or caching here.
 */
package tech.zendania.core.domain.payment.usecase

import tech.zendania.core.domain.payment.CardsRepository
import tech.zendania.core.domain.payment.model.Card

class GetCards(
    private val cardsRepository: CardsRepository
) {
    suspend operator fun invoke(): List<Card> = cardsRepository.getCards()
}
