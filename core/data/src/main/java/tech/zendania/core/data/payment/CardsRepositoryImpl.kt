package tech.zendania.core.data.payment

import tech.zendania.components.network.payment.PaymentHttp
import tech.zendania.components.network.payment.model.ConfirmCardRequestApi
import tech.zendania.components.network.payment.model.toApi
import tech.zendania.components.network.payment.model.toDomain
import tech.zendania.core.domain.payment.CardsRepository
import tech.zendania.core.domain.payment.model.AddCard
import tech.zendania.core.domain.payment.model.AddedCardResult
import tech.zendania.core.domain.payment.model.Card
import tech.zendania.core.domain.payment.model.ChooseCard
import tech.zendania.core.domain.transaction.usecase.GetSessionId
import tech.zendania.core.domain.transaction.usecase.GetTransactionId

internal class CardsRepositoryImpl(
    private val cardsHttp: PaymentHttp,
    private val getTransactionId: GetTransactionId,
    private val getSessionId: GetSessionId,
) : CardsRepository
{
    override suspend fun addCard(cardInfo: AddCard): AddedCardResult {

        // Both ids are read just before the request, so the card is tied to whichever transaction
        // and session are current when this call runs.
        val transactionId = getTransactionId()
        val sessionId = getSessionId()

        return cardsHttp.addCard(cardInfo.toApi(), transactionId, sessionId).toDomain()
    }

    override suspend fun chooseCard(chooseCard: ChooseCard): AddedCardResult {
        val transactionId = getTransactionId()
        val sessionId = getSessionId()
        return cardsHttp.chooseCard(chooseCard.toApi(), transactionId, sessionId).toDomain()
    }

    override suspend fun getCards(): List<Card> {
        val sessionId = getSessionId()

        // Only the session id is sent here, so the list is not scoped to a transaction; each API
        // entry becomes one domain Card.
        return cardsHttp.getCards(sessionId).map { it.toDomain() }
    }

    override suspend fun confirmCardPayment(
        cvv: String,
        cardId: String,
        browserWidth: String,
        browserHeight: String
    ): AddedCardResult {
        val transactionId = getTransactionId()
        val sessionId = getSessionId()
        return cardsHttp.confirmCard(
            ConfirmCardRequestApi(cvv,cardId,browserHeight,browserWidth),
            transactionId,
            sessionId
        ).toDomain()
    }

}
