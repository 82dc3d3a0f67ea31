package tech.zendania.components.network.payment.model

import kotlinx.serialization.Serializable
import tech.zendania.core.domain.payment.model.AddCard
import tech.zendania.core.domain.payment.model.AddedCardResult
import tech.zendania.core.domain.payment.model.Card
import tech.zendania.core.domain.payment.model.ChooseCard

@Serializable
data class AddCardApi(
    val brand: String,
    val cvv: String,
    val holderName: String,
    val billingStreet: String,
    val billingStreet2: String?,
    val billingCity: String,
    val billingState: String,
    val billingPostcode: String,
    val billingCountry: String,
    val createRegistration: Boolean,
    val cardNumber: String,
    val cardExpiryMonth: String,
    val cardExpiryYear: String,
    val browserLanguage: String,
    val browserScreenHeight: String,
    val browserScreenWidth: String,
    val browserTimezone: String,
    val browserScreenColorDepth: String,
    val browserChallengeWindow: String,
)

@Serializable
data class ChooseCardApi(
    val cvv: String,
    val cardId: String,
    val browserScreenHeight: String,
    val browserScreenWidth: String,
)

@Serializable
data class ConfirmCardRequestApi(
    val cvv: String,
    val cardId: String,
    val browserHeight: String,
    val browserWidth: String,
)

@Serializable
data class AddedCardResultApi(val url: String, val redirect: RedirectApi) {
    @Serializable
    data class RedirectApi(val url: String)
}

@Serializable
data class CardApi(
    val id: String,
    val paymentBrand: String,
    val last4Digits: String,
    val isSecurityCodeRequired: Boolean,
)

fun AddCard.toApi() = AddCardApi(
    brand, cvv, holderName, billingStreet, billingStreet2, billingCity, billingState,
    billingPostcode, billingCountry, createRegistration, cardNumber, cardExpiryMonth,
    cardExpiryYear, browserLanguage, browserScreenHeight, browserScreenWidth, browserTimezone,
    browserScreenColorDepth, browserChallengeWindow
)

fun ChooseCard.toApi() = ChooseCardApi(cvv, cardId, browserScreenHeight, browserScreenWidth)

fun AddedCardResultApi.toDomain() = AddedCardResult(url, AddedCardResult.Redirect(redirect.url))

fun CardApi.toDomain() = Card(id, paymentBrand, last4Digits, isSecurityCodeRequired)
