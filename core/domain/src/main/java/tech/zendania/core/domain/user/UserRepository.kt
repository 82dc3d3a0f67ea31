/*
 * Declares the suspending user operations: registration lookup by phone number, reading the
 * current user, OTP sign-in, and reading, changing and clearing the cached passkey and guest
 * preference flags.
 */
package tech.zendania.core.domain.user

import tech.zendania.core.domain.user.model.User
import tech.zendania.core.domain.user.model.UserRegistration

interface UserRepository {

    suspend fun getUserByPhoneNumber(phoneNumber: String, transactionId: String, sessionId: String): UserRegistration

    suspend fun getCurrentUser(): User?

    suspend fun verifyOtpAndSignIn(phoneNumber: String, otp: String): User

    suspend fun passkeysPrefCache(): Boolean

    suspend fun changePasskeysPref(isPreferred: Boolean)

    suspend fun guestPrefCache(): Boolean

    suspend fun changeGuestPref(isPreferred: Boolean)

    suspend fun clearAllUserPrefs()

}
