/*
 * Describes a saved card, where isSecurityCodeRequired decides whether confirmation needs a CVV.
 */
package tech.zendania.core.domain.payment.model

data class Card(
    val id: String,
    val paymentBrand: String,
    val last4Digits: String,
    val isSecurityCodeRequired: Boolean,
)
