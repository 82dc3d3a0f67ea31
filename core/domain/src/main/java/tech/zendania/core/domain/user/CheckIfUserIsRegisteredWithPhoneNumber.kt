/*
 * Looks up a user by phone number, passing the current transaction and session ids from their use
 * cases, and returns only the isRegistered flag.
 */
package tech.zendania.core.domain.user

import tech.zendania.core.domain.transaction.usecase.GetSessionId
import tech.zendania.core.domain.transaction.usecase.GetTransactionId

internal class CheckIfUserIsRegisteredWithPhoneNumber(
    private val userRepository: UserRepository,
    private val getTransactionId: GetTransactionId,
    private val getSessionId: GetSessionId,
) {

    /**
     * The transaction id is fetched first, then the session id, each as a separate suspending
     * call.
     */
    suspend operator fun invoke(phoneNumber: String): Boolean =
        userRepository.getUserByPhoneNumber(
            phoneNumber,
            getTransactionId(),
            getSessionId()
        ).isRegistered

}
