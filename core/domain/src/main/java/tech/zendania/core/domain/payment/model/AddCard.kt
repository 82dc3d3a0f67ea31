/*
 * Holds the card, holder and billing address details for adding a payment card.
 */
package tech.zendania.core.domain.payment.model

/**
 * Only billingStreet2 may be null; createRegistration and the browser fields have defaults, and
 * omitting createRegistration means naming cardNumber and the later arguments.
 */
data class AddCard(
    val brand: String,
    val cvv: String,
    val holderName: String,
    val billingStreet: String,
    val billingStreet2: String?,
    val billingCity: String,
    val billingState: String,
    val billingPostcode: String,
    val billingCountry: String,
    val createRegistration: Boolean = true,
    val cardNumber: String,
    val cardExpiryMonth: String,
    val cardExpiryYear: String,
    val browserLanguage: String = "en-US",
    val browserScreenHeight: String = "1350",
    val browserScreenWidth: String = "800",
    val browserTimezone: String = "-180",
    val browserScreenColorDepth: String = "30",
    val browserChallengeWindow: String = "4",
)
