/*
 * Looks up a user's registration record by phone number. It first obtains a transaction id and
 * then a session id, and passes all three to the repository in a single call.
 */
package tech.zendania.core.domain.user

import tech.zendania.core.domain.transaction.usecase.GetSessionId
import tech.zendania.core.domain.transaction.usecase.GetTransactionId
import tech.zendania.core.domain.user.model.UserRegistration

class GetUserByPhoneNumber internal constructor(
    private val userRepository: UserRepository,
    private val getTransactionId: GetTransactionId,
    private val getSessionId: GetSessionId,
) {
    suspend operator fun invoke(phoneNumber: String): UserRegistration {
        val transId = getTransactionId()
        val sessionId = getSessionId()
        // Both ids are fetched again on every call.
        return userRepository.getUserByPhoneNumber(
            phoneNumber = phoneNumber,
            transactionId = transId,
            sessionId = sessionId,
        )
    }
}
