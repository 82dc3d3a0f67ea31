/*
 * Immutable domain model of one registration record that carries payment amounts, card, client and
 * merchant details, plus nested groups for a WebAuthn-style credential challenge and a transaction
 * status. It holds data only and has no logic, so equality, hashing and copy come from the data
 * classes.
 */
package tech.zendania.core.domain.user.model

/**
 * Money fields such as amount, taxes and totalAmount are kept as strings, so any arithmetic needs
 * parsing first. Nullable fields may be absent, so callers must check them.
 */
data class UserRegistration(
    val amount: String,
    val zendaniaFee: String?,
    val zendaniaTaxVat: String?,
    val appNotified: Boolean,
    val approvalType: String?,
    val brandPercentage: String?,
    val brandStaticFee: String?,
    val cardLast4Digits: String,
    val cardPaymentBrand: String,
    val clientEmail: String?,
    val clientFirstName: String?,
    val clientLastName: String?,
    val clientPhoneNumber: String,
    val isRegistered: Boolean,
    val createdAt: String,
    val discount: String,
    val hasNewRegistration: Boolean,
    val id: String,
    val isApprovedByClient: String?,
    val isRefundable: Boolean,
    val merchantBusinessName: String,
    val merchantCountryCode: String,
    val merchantPayout: String?,
    val orderDetails: String?,
    val paymentBrand: String?,
    val refId: String?,
    val shipping: String,
    val shippingDetails: String?,
    val status: String?,
    val storeDomain: String?,
    val storeLogo: String?,
    val taxes: String,
    val totalAmount: String,
    val transactionStatus: TransactionStatus?,
    val type: String,
    val webauth: Webauth
) {
    /**
     * Fields mirror a WebAuthn credential request; timeout's unit is not set here.
     */
    data class Webauth(
        val allowCredentials: List<AllowCredential>,
        val challenge: String,
        val rpId: String,
        val timeout: Int,
        val userVerification: String
    ) {
        /**
         * One credential that may answer the challenge; transports may list several entries.
         */
        data class AllowCredential(
            val device: String?,
            val id: String,
            val os: String,
            val transports: List<String>,
            val type: String
        )
    }

    /**
     * Both fields default to empty strings yet stay nullable, so readers must treat null and empty
     * alike.
     */
    data class TransactionStatus(
        val code: String? =  "",
        val description: String? = ""
    )
}
