package tech.zendania.components.network.user.model

import kotlinx.serialization.Serializable
import tech.zendania.core.domain.user.model.UserRegistration

/**
 * A transaction as seen by the phone number that looks it up, with the WebAuthn options to pay it.
 */
@Serializable
data class UserRegistrationResponse(
    val amount: String,
    val zendaniaFee: String? = null,
    val zendaniaTaxVat: String? = null,
    val appNotified: Boolean = false,
    val approvalType: String? = null,
    val brandPercentage: String? = null,
    val brandStaticFee: String? = null,
    val cardLast4Digits: String = "",
    val cardPaymentBrand: String = "",
    val clientEmail: String? = null,
    val clientFirstName: String? = null,
    val clientLastName: String? = null,
    val clientPhoneNumber: String,
    val isRegistered: Boolean,
    val createdAt: String,
    val discount: String = "0",
    val hasNewRegistration: Boolean = false,
    val id: String,
    val isApprovedByClient: String? = null,
    val isRefundable: Boolean = false,
    val merchantBusinessName: String,
    val merchantCountryCode: String = "",
    val merchantPayout: String? = null,
    val orderDetails: String? = null,
    val paymentBrand: String? = null,
    val refId: String? = null,
    val shipping: String = "0",
    val shippingDetails: String? = null,
    val status: String? = null,
    val storeDomain: String? = null,
    val storeLogo: String? = null,
    val taxes: String,
    val totalAmount: String,
    val transactionStatus: TransactionStatusApi? = null,
    val type: String = "",
    val webauth: WebauthApi,
) {
    @Serializable
    data class WebauthApi(
        val allowCredentials: List<AllowCredentialApi>,
        val challenge: String,
        val rpId: String,
        val timeout: Int,
        val userVerification: String,
    ) {
        @Serializable
        data class AllowCredentialApi(
            val device: String?,
            val id: String,
            val os: String,
            val transports: List<String>,
            val type: String,
        )
    }

    @Serializable
    data class TransactionStatusApi(val code: String? = "", val description: String? = "")
}

fun UserRegistrationResponse.toDomain() = UserRegistration(
    amount, zendaniaFee, zendaniaTaxVat, appNotified, approvalType, brandPercentage, brandStaticFee,
    cardLast4Digits, cardPaymentBrand, clientEmail, clientFirstName, clientLastName,
    clientPhoneNumber, isRegistered, createdAt, discount, hasNewRegistration, id,
    isApprovedByClient, isRefundable, merchantBusinessName, merchantCountryCode, merchantPayout,
    orderDetails, paymentBrand, refId, shipping, shippingDetails, status, storeDomain, storeLogo,
    taxes, totalAmount,
    transactionStatus?.let { UserRegistration.TransactionStatus(it.code, it.description) },
    type, webauth.toDomain()
)

fun UserRegistrationResponse.WebauthApi.toDomain() = UserRegistration.Webauth(
    allowCredentials.map {
        UserRegistration.Webauth.AllowCredential(it.device, it.id, it.os, it.transports, it.type)
    },
    challenge, rpId, timeout, userVerification
)
