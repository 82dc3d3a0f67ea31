/*
 * Sealed auth states visible only inside this module; the two data cases carry a phone number,
 * while the three singleton objects carry no data.
 */
package tech.zendania.core.domain.user.model

internal sealed interface UserAuthState {
    object Empty : UserAuthState
    object RequiresPhoneNumber : UserAuthState
    object RequiresPaymentMethod : UserAuthState
    data class RequiresOtpAndBiometricRegistration(val phoneNumber: String) : UserAuthState
    data class RequiresBiometricAuth(val phoneNumber: String) : UserAuthState
}
