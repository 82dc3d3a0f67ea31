/*
 * Runs passkey registration and sign-in against the WebAuthn endpoints through a platform proxy,
 * and keeps a few passkey preference flags. Both flows first need a cached session id, and
 * register also needs a cached phone number. Each flow fetches options from the server, runs the
 * platform ceremony through the proxy, and sends the resulting credential back. A successful flow
 * caches the credential raw id, which later serves as the sign that biometrics are registered.
 */
package tech.zendania.core.data.passkeys

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import tech.zendania.components.local.EncryptedStore
import tech.zendania.components.local.json
import tech.zendania.components.local.phone.PhoneNumberCache
import tech.zendania.components.local.transaction.SessionCache
import tech.zendania.components.local.transaction.TransactionLocal
import tech.zendania.components.local.user.RawIdCache
import tech.zendania.components.local.user.TokenCache
import tech.zendania.components.local.user.UserCache
import tech.zendania.components.local.user.WebauthnCache
import tech.zendania.components.network.passkeys.WebAuthnHttp
import tech.zendania.components.network.passkeys.model.auth.AssertionOptions
import tech.zendania.components.network.passkeys.model.register.CreationOptions
import tech.zendania.components.network.user.model.UserRegistrationResponse
import tech.zendania.components.network.user.model.toDomain
import tech.zendania.core.data.passkeys.proxy.WebauthnProxy
import tech.zendania.core.domain.passkeys.WebauthnRepository
import tech.zendania.core.domain.user.GetUserByPhoneNumber
import tech.zendania.core.domain.user.UserRepository

class WebauthnRepositoryImpl(
    private val encryptedStore: EncryptedStore,
    private val webAuthnProxy: WebauthnProxy,
    private val webAuthnHttp: WebAuthnHttp,
    private val sessionCache: SessionCache,
    private val webauthnCache: WebauthnCache,
    private val rawIdCache: RawIdCache,
    private val phoneNumberCache: PhoneNumberCache,
    private val getUserByPhoneNumber: GetUserByPhoneNumber,
    private val userRepository: UserRepository,
    private val userCache: UserCache,
    private val tokenCache: TokenCache,
    private val transactionLocal: TransactionLocal
) : WebauthnRepository {

    private fun getValidatedPhoneNumber(): String {
        // A missing number throws a plain Exception, which ends register, or auth when it has to
        // fall back to a lookup.
        return phoneNumberCache.getPhoneNumber() ?: throw Exception("No phone number found")
    }

    private fun getValidatedSessionId(): String {
        // error throws IllegalStateException, and both flows call this before any network request.
        return sessionCache.getSessionId() ?: error("Session Id shouldn't be null")
    }

    private suspend fun String.toWebAuthnPublicKey(): CreationOptions {
        return webAuthnHttp.getRegistrationCreationOptions(this, getValidatedSessionId())
    }


    override suspend fun register() {
        val phoneNumber = getValidatedPhoneNumber()
        val sessionId = getValidatedSessionId()
        val webAuthnPublicKey = webAuthnHttp.getRegistrationCreationOptions(phoneNumber, sessionId)
        // The proxy runs the platform ceremony on the server's options, and its credential is then
        // verified under the same session id.
        val webAuthnCredentials = webAuthnProxy.registerUser(webAuthnPublicKey)

        webAuthnHttp.verifyRegistration(webAuthnCredentials, sessionId)
        // The raw id is cached only after verification returns, so a failed verification leaves
        // checkIfUserHasBiometricsRegistered false.
        rawIdCache.saveRawId(webAuthnCredentials.rawId)

    }

    override suspend fun auth() {
        val sessionId = getValidatedSessionId()
        // Prefer the cached WebAuthn options; fall back to fetching the user by phone number
        val webauth = webauthnCache.getWebauthn()
        // Cached JSON is decoded when present, and a decode failure throws rather than falling
        // back. Only a missing cache entry triggers the lookup, which needs the cached phone
        // number.
        val userRegistration = webauth
            ?.let { json.decodeFromString<UserRegistrationResponse.WebauthApi>(it) }
            ?.toDomain()
            ?: getUserByPhoneNumber(getValidatedPhoneNumber()).webauth

        val assertionOptions = userRegistration.run {
            AssertionOptions(
                challenge = challenge,
                rpId = rpId,
                allowCredentials = allowCredentials.map {
                    // Each allowed credential is copied field for field into the request model the
                    // proxy accepts.
                    AssertionOptions.AllowCredential(it.device, it.id, it.os, it.transports, it.type)
                },
                timeout = timeout,
                userVerification = userVerification
            )
        }


        val authenticationCredentials = webAuthnProxy.signInUser(assertionOptions)

        val user = webAuthnHttp.auth(
            authenticationPublicKeyCredential = authenticationCredentials,
            sessionId = sessionId,
            transactionId = transactionLocal.getTransactionId()
        )

        // The cached phone number is replaced with the one the server returns, and the raw id is
        // stored last.
        userCache.saveUser(json.encodeToString(user.user))
        phoneNumberCache.savePhoneNumber(user.user.phoneNumber)
        tokenCache.saveToken(user.token)
        rawIdCache.saveRawId(authenticationCredentials.rawId)

    }

    override suspend fun checkIfUserHasBiometricsRegistered(): Boolean {
        // The raw id can come from a successful register or auth.
        return rawIdCache.getRawId() != null
    }
    
    override suspend fun isPasskeysSupported(): Boolean {
        // The stored preference is read only when the platform reports passkey support, and both
        // must be true.
        return if (webAuthnProxy.isPasskeysSupported()) userRepository.passkeysPrefCache()
        else false
    }

    override suspend fun skipPasskeysOnce() {
        // Setting the preference to false makes isPasskeysSupported return false while it stays
        // false.
        userRepository.changePasskeysPref(false)
    }

    override suspend fun didUserViewPasskeysTooltip(): Boolean {
        // A missing key or a stored JSON null both give false.
        return encryptedStore.read(
            "PASSKEYS_TOOL_TIP"
        )?.let { json.decodeFromString<Boolean?>(it) } ?: false
    }

    override suspend fun userViewedPasskeysTooltip() {
        // Writes JSON true under the same key that didUserViewPasskeysTooltip reads.
        encryptedStore.edit("PASSKEYS_TOOL_TIP", json.encodeToString(true))
    }

}
