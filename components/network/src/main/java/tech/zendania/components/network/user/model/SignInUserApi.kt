package tech.zendania.components.network.user.model

import kotlinx.serialization.Serializable
import tech.zendania.core.domain.user.model.User

/**
 * A signed-in user and the token that goes with the user's later requests.
 */
@Serializable
data class SignInUserApi(val token: String, val user: UserApi) {
    @Serializable
    data class UserApi(
        val addresses: List<AddressApi> = emptyList(),
        val cards: List<CardApi>,
        val checkout: CheckoutApi,
        val clientAddresses: List<AddressApi> = emptyList(),
        val countryCode: String = "",
        val createdAt: String,
        val email: String? = null,
        val firstName: String = "",
        val id: String,
        val lastName: String = "",
        val lastUsedAddress: String? = null,
        val lastUsedCardProd: String? = null,
        val lastUsedCardSandbox: String? = null,
        val phoneNumber: String,
        val waitingTransaction: String? = null,
    )

    @Serializable
    data class AddressApi(
        val city: String,
        val country: String,
        val id: String,
        val postcode: String,
        val state: String,
        val street1: String,
    )

    @Serializable
    data class CardApi(
        val billingDetails: BillingDetailsApi? = null,
        val bin: String,
        val binCountry: String? = null,
        val createdAt: String,
        val deleted: String? = null,
        val deletedByCascade: Boolean = false,
        val details: DetailsApi,
        val expiryMonth: String,
        val expiryYear: String,
        val holder: String,
        val id: String,
        val last4Digits: String,
        val madaAgreementId: String? = null,
        val paymentBrand: String,
        val type: String = "",
    )

    @Serializable
    data class BillingDetailsApi(
        val city: String,
        val country: String,
        val postcode: String,
        val state: String,
        val street1: String,
    )

    @Serializable
    data class DetailsApi(
        val bin: String,
        val binCountry: String? = null,
        val binType: String = "",
        val country: String = "",
        val expiryMonth: String,
        val expiryYear: String,
        val holder: String,
        val last4Digits: String,
        val level: String = "",
        val maxPanLength: String = "16",
        val regulatedFlag: String = "",
        val type: String = "",
    )

    @Serializable
    data class CheckoutApi(val amount: Double, val id: String, val payTo: String)
}

fun SignInUserApi.UserApi.toDomain() = User(
    addresses.map { User.Address(it.city, it.country, it.id, it.postcode, it.state, it.street1) },
    cards.map { it.toDomain() },
    User.Checkout(checkout.amount, checkout.id, checkout.payTo),
    clientAddresses.map { User.ClientAddress(it.city, it.country, it.id, it.postcode, it.state, it.street1) },
    countryCode, createdAt, email, firstName, id, lastName, lastUsedAddress, lastUsedCardProd,
    lastUsedCardSandbox, phoneNumber, waitingTransaction
)

private fun SignInUserApi.CardApi.toDomain() = User.Card(
    billingDetails?.run { User.Card.BillingDetails(city, country, postcode, state, street1) },
    bin, binCountry, createdAt, deleted, deletedByCascade,
    details.run {
        User.Card.Details(
            bin, binCountry, binType, country, expiryMonth, expiryYear, holder, last4Digits, level,
            maxPanLength, regulatedFlag, type
        )
    },
    expiryMonth, expiryYear, holder, id, last4Digits, madaAgreementId, paymentBrand, type
)
