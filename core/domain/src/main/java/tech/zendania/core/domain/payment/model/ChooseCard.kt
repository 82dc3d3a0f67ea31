/*
 * Card id, CVV and browser screen size for choosing a card.
 */
package tech.zendania.core.domain.payment.model

data class ChooseCard(
    val cvv: String,
    val cardId: String,
    val browserScreenHeight: String,
    val browserScreenWidth: String,
)
