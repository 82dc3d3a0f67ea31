package tech.zendania.core.domain.passkeys.usecase

import tech.zendania.core.domain.passkeys.WebauthnRepository

/**
 * Use case for checking if user has biometrics registered
 */
class CheckIfUserHasBiometricsRegistered(private val repository: WebauthnRepository) {
    /**
     * Delegates directly to the repository; nothing is cached or checked here.
     */
    suspend operator fun invoke(): Boolean {
        return repository.checkIfUserHasBiometricsRegistered()
    }

}
