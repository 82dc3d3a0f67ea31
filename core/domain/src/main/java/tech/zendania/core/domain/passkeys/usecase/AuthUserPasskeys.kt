/*
 * Runs a passkey authentication through the repository, then checks whether the transaction
 * succeeded, saves it only in that case, and returns the success flag.
 */
package tech.zendania.core.domain.passkeys.usecase

import tech.zendania.core.domain.passkeys.WebauthnRepository
import tech.zendania.core.domain.transaction.usecase.IsTransactionSucceeded
import tech.zendania.core.domain.transaction.usecase.SaveTransaction

/**
 * UseCase to authenticate user passkeys.
 */
class AuthUserPasskeys internal constructor(
    private val webauthnRepository: WebauthnRepository,
    private val isTransactionSucceeded: IsTransactionSucceeded,
    private val saveTransaction: SaveTransaction
)  {
    suspend operator fun invoke(): Boolean {
        // Any value auth() returns is discarded; the outcome comes from isTransactionSucceeded
        // alone.
        webauthnRepository.auth()
        val success = isTransactionSucceeded()
        if (success) {
            saveTransaction()
        }
        return success
    }
}
