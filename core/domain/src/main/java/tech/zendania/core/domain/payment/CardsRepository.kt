/*
 * Declares suspend operations for listing saved payment cards, choosing or adding a card, and
 * confirming a card payment with a CVV and browser dimensions.
 */
package tech.zendania.core.domain.payment

import tech.zendania.core.domain.payment.model.AddCard
import tech.zendania.core.domain.payment.model.AddedCardResult
import tech.zendania.core.domain.payment.model.Card
import tech.zendania.core.domain.payment.model.ChooseCard

interface CardsRepository {
    suspend fun getCards(): List<Card>
    /**
     * Only chooseCard may return null; the other card operations declare a non-null result.
     */
    suspend fun chooseCard(chooseCard: ChooseCard): AddedCardResult?
    suspend fun confirmCardPayment(cvv: String, cardId: String, browserWidth: String, browserHeight: String): AddedCardResult
    suspend fun addCard(cardInfo: AddCard): AddedCardResult
}
