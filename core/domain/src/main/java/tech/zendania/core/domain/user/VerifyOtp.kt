/*
 * Verifies a one-time code for a phone number through the repository, which signs the user in,
 * then returns the registration step that user still lacks.
 */
package tech.zendania.core.domain.user

import tech.zendania.core.domain.user.model.RegistrationStep
import tech.zendania.core.domain.user.model.checkMissingRegistrationSteps

internal class VerifyOtp(private val repository: UserRepository) {
    suspend operator fun invoke(otp: String, phoneNumber: String): RegistrationStep {
        val user = repository.verifyOtpAndSignIn(phoneNumber, otp)
        return user.checkMissingRegistrationSteps()
    }
}
