package tech.zendania.core.domain.passkeys.usecase

import tech.zendania.core.domain.passkeys.WebauthnRepository

/**
 * Use case for checking if passkeys is supported
 */
class IsPasskeysSupported(private val webauthnRepository: WebauthnRepository) {
    /**
     * Answer comes straight from the repository, queried again on every call.
     */
    suspend operator fun invoke(): Boolean {
        return webauthnRepository.isPasskeysSupported()
    }
}
