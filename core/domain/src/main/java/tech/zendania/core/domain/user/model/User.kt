/*
 * Immutable domain model of a user, with nested value types for addresses, payment cards, a
 * checkout and client addresses. An extension function reads this model to pick the registration
 * step that is still outstanding.
 */
package tech.zendania.core.domain.user.model

data class User(
    val addresses: List<Address>,
    val cards: List<Card>,
    val checkout: Checkout,
    val clientAddresses: List<ClientAddress>,
    val countryCode: String,
    val createdAt: String,
    val email: String?,
    val firstName: String,
    val id: String,
    val lastName: String,
    val lastUsedAddress: String?,
    val lastUsedCardProd: String?,
    val lastUsedCardSandbox: String?,
    val phoneNumber: String,
    val waitingTransaction: String?
) {
    /**
     * Has the same fields as ClientAddress but is a separate type, so the two never compare equal
     * and converting between them needs explicit mapping.
     */
    data class Address(
        val city: String,
        val country: String,
        val id: String,
        val postcode: String,
        val state: String,
        val street1: String
    )

    /**
     * Bin, expiry, holder and last4Digits appear here and again in Details, and nothing here keeps
     * the two copies in step.
     */
    data class Card(
        val billingDetails: BillingDetails?,
        val bin: String,
        val binCountry: String?,
        val createdAt: String,
        val deleted: String?,
        val deletedByCascade: Boolean,
        val details: Details,
        val expiryMonth: String,
        val expiryYear: String,
        val holder: String,
        val id: String,
        val last4Digits: String,
        val madaAgreementId: String?,
        val paymentBrand: String,
        val type: String
    ){
        data class BillingDetails(
            val city: String,
            val country: String,
            val postcode: String,
            val state: String,
            val street1: String
        )

        data class Details(
            val bin: String,
            val binCountry: String?,
            val binType: String,
            val country: String,
            val expiryMonth: String,
            val expiryYear: String,
            val holder: String,
            val last4Digits: String,
            val level: String,
            val maxPanLength: String,
            val regulatedFlag: String,
            val type: String
        )
    }

    /**
     * amount is a Double, so any arithmetic on it is floating point.
     */
    data class Checkout(
        val amount: Double,
        val id: String,
        val payTo: String
    )

    data class ClientAddress(
        val city: String,
        val country: String,
        val id: String,
        val postcode: String,
        val state: String,
        val street1: String
    )
}

/**
 * Looks only at cards: a user with one card and no addresses gets Nothing, and a user with no
 * cards gets Cards.
 */
fun User.checkMissingRegistrationSteps(): RegistrationStep {
    return when {
        // The when takes the first true branch, so the order of any added checks sets their
        // priority.
        this.cards.isEmpty() -> RegistrationStep.Cards
        else -> RegistrationStep.Nothing
    }
}
