/*
 * Implements the user repository on top of a remote user service and local caches for the
 * signed-in user, auth token, session and two boolean preferences. Sign-in reads the stored
 * transaction id, calls the network, then keeps the token and the user as JSON, which
 * getCurrentUser later decodes. Preference reads fall back to defaults when nothing is stored, and
 * clearing writes those same defaults back.
 */
package tech.zendania.core.data.user

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import tech.zendania.components.local.json
import tech.zendania.components.local.transaction.SessionCache
import tech.zendania.components.local.transaction.TransactionLocal
import tech.zendania.components.local.user.GuestPrefCache
import tech.zendania.components.local.user.PasskeysPrefCache
import tech.zendania.components.local.user.TokenCache
import tech.zendania.components.local.user.UserCache
import tech.zendania.components.network.user.UserHttp
import tech.zendania.components.network.user.model.SignInUserApi
import tech.zendania.components.network.user.model.toDomain
import tech.zendania.core.domain.user.UserRepository
import tech.zendania.core.domain.user.model.User
import tech.zendania.core.domain.user.model.UserRegistration

class UserRepositoryImpl(
    private val userHttp: UserHttp,
    private val userCache: UserCache,
    private val tokenCache: TokenCache,
    private val sessionCache: SessionCache,
    private val passkeysPrefCache: PasskeysPrefCache,
    private val guestPrefCache: GuestPrefCache,
    private val transactionLocal: TransactionLocal
): UserRepository {
    override suspend fun getUserByPhoneNumber(phoneNumber: String,transactionId: String,sessionId: String): UserRegistration {
        // The HTTP call takes the transaction and session ids before the phone number, so keep
        // that argument order.
        return userHttp.getUserByPhoneNumber(transactionId,sessionId,phoneNumber).toDomain()
    }

    override suspend fun getCurrentUser(): User? {
        return userCache.getUser()?.let {
            // Returns null when no user is cached; the stored text must be SignInUserApi.UserApi
            // JSON as written by verifyOtpAndSignIn.
            json.decodeFromString<SignInUserApi.UserApi>(it).toDomain()
        }
    }

    override suspend fun verifyOtpAndSignIn(phoneNumber: String, otp: String): User {
        val transactionId = transactionLocal.getTransactionId()
        val userDetails = userHttp.verifyOtpAndSignIn(phoneNumber,otp,transactionId)
        tokenCache.saveToken(userDetails.token)
        userCache.saveUser(json.encodeToString(userDetails.user))
        return userDetails.user.toDomain()
    }

    override suspend fun passkeysPrefCache(): Boolean {
        // With nothing stored, passkeys count as preferred.
        return passkeysPrefCache.get()?:true
    }

    override suspend fun changePasskeysPref(isPreferred: Boolean) {
        passkeysPrefCache.save(isPreferred)
    }

    override suspend fun guestPrefCache(): Boolean {
        return guestPrefCache.get()?:false
    }

    override suspend fun changeGuestPref(isPreferred: Boolean) {
        guestPrefCache.save(isPreferred)
    }

    override suspend fun clearAllUserPrefs() {
        // Resets both preferences to their getter defaults, true for passkeys and false for guest.
        passkeysPrefCache.save(true)
        userCache.clear()
        tokenCache.clear()
        guestPrefCache.save(false)
        sessionCache.clear()
    }
}
