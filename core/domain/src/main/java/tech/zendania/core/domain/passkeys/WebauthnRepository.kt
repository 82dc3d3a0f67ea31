/*
 * Declares passkey registration and sign-in, plus stored flags for support, skipping once, and
 * whether the tooltip was seen.
 */
package tech.zendania.core.domain.passkeys

interface WebauthnRepository {
    suspend fun register()
    suspend fun auth()
    suspend fun checkIfUserHasBiometricsRegistered(): Boolean
    suspend fun isPasskeysSupported(): Boolean
    suspend fun skipPasskeysOnce()
    suspend fun didUserViewPasskeysTooltip(): Boolean
    suspend fun userViewedPasskeysTooltip()
}
