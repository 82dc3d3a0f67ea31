package tech.zendania.core.domain.user

import kotlinx.coroutines.withContext

import tech.zendania.core.common.DispatcherProvider
import tech.zendania.core.domain.passkeys.WebauthnRepository
import tech.zendania.core.domain.payment.CardsRepository
import tech.zendania.core.domain.phone.PhoneNumberRepository
import tech.zendania.core.domain.user.model.UserAuthState
import tech.zendania.core.domain.user.model.UserAuthState.RequiresBiometricAuth
import tech.zendania.core.domain.user.model.UserAuthState.RequiresOtpAndBiometricRegistration
import tech.zendania.core.domain.user.model.UserAuthState.RequiresPaymentMethod
import tech.zendania.core.domain.user.model.UserAuthState.RequiresPhoneNumber

/**
 * Picks the next auth step. Signed-in users are routed by their saved cards; everyone else by
 * registration status and whether this device has passkey credentials.
 */
internal class GetUserAuthStateInteractor(
    private val getUserByPhoneNumber: GetUserByPhoneNumber,
    private val passkeysRepository: WebauthnRepository,
    private val checkIfUserIsSignedIn: CheckIfUserIsSignedIn,
    private val phoneNumberRepository: PhoneNumberRepository,
    private val paymentRepository: CardsRepository,
    private val dispatcher: DispatcherProvider
) {

    /**
     * Gets the user auth state.
     * @param phoneNumber clients can optionally provide a phone number to avoid
     * retrieving it elsewhere.
     * @param countryCode clients can optionally provide a country code to avoid
     * retrieving it elsewhere.
     */
    suspend operator fun invoke(
        phoneNumber: String?,
        countryCode: String?
    ): UserAuthState = withContext(dispatcher.backgroundDispatcher()) {
        // Any non-null result counts as signed in.
        val isSignedIn = checkIfUserIsSignedIn() != null
        if (isSignedIn) {
            // Shadows the parameter. A missing number returns RequiresPhoneNumber before any cards
            // are fetched.
            val phoneNumber = getOptionalPhoneNumber(phoneNumber)
                ?: return@withContext RequiresPhoneNumber
            val cards = paymentRepository.getCards()
            // A signed-in user with no cards still has to add a payment method before biometric
            // auth.
            if (cards.isNotEmpty()) {
                RequiresBiometricAuth(phoneNumber)
            } else {
                RequiresPaymentMethod
            }
        } else {
            // Gets the resolved number, which may still be null.
            userNotRegistered(getOptionalPhoneNumber(phoneNumber), countryCode)
        }
    }

    private suspend fun userNotRegistered(
        phoneNumber: String?,
        countryCode: String?,
    ): UserAuthState {
        // No number means no lookup, so the repositories are never called.
        if (phoneNumber == null) return RequiresPhoneNumber
        // Saved before the lookup, so the number is stored even if the lookup throws.
        phoneNumberRepository.savePhoneNumber(phoneNumber, countryCode)
        val user = getUserByPhoneNumber(phoneNumber)
        // We first check if the user is registered, only then do we check whether
        // registered credentials exist on this device.
        return if (!user.isRegistered) {
            // Not registered, go through the sign up flow.
            RequiresPaymentMethod
        } else {
            // If no credentials are registered on this device, direct the user to
            // register their passkey instead.
            val hasCredentialsBiometricsRegistered = passkeysRepository.checkIfUserHasBiometricsRegistered()
            if (hasCredentialsBiometricsRegistered) {
                RequiresBiometricAuth(phoneNumber)
            } else {
                // Has an account but doesn't have a passkey on this device.
                RequiresOtpAndBiometricRegistration(phoneNumber)
            }
        }
    }

    /**
     * Gets the used phone number, either from the provided parameter or from the phone number
     * repository (cache) (or null if there isn't a cached phone number).
     */
    private suspend fun getOptionalPhoneNumber(phoneNumber: String?): String? = phoneNumber ?: phoneNumberRepository.getPhoneNumber()
}
