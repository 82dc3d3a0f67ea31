package tech.zendania.core.domain.payment

import tech.zendania.core.domain.payment.model.AddCard
import tech.zendania.core.domain.payment.model.AddedCardResult
import tech.zendania.core.domain.payment.model.Card
import tech.zendania.core.domain.payment.model.ChooseCard

interface CardsRepository {
    /**
     * Null differs from an empty list, and callers must handle both.
     */
    suspend fun getCards(): List<Card>?
    suspend fun chooseCard(chooseCard: ChooseCard): AddedCardResult?
    suspend fun confirmCardPayment(cvv: String, cardId: String, browserWidth: String, browserHeight: String): AddedCardResult
    suspend fun addCard(cardInfo: AddCard): AddedCardResult
}
