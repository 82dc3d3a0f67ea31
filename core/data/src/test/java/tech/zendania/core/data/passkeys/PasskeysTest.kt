/*
 * Runs the passkey flow end to end against the test server. A helper signs in with OTP, pays with
 * a new card through its redirect, and registers a passkey. It then clears user preferences, so
 * the next checkout starts signed out. The tests then sign in with that passkey, try sign-in with
 * the cached WEBAUTHN entry removed, and check the skip and tooltip flags.
 */
package tech.zendania.core.data.passkeys

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import tech.zendania.components.local.EncryptedStore
import tech.zendania.components.local.user.TokenCache
import tech.zendania.core.data.HostTest
import tech.zendania.core.domain.passkeys.WebauthnRepository
import tech.zendania.core.domain.passkeys.usecase.AuthUserPasskeys
import tech.zendania.core.domain.passkeys.usecase.CheckIfUserHasBiometricsRegistered
import tech.zendania.core.domain.passkeys.usecase.IsPasskeysSupported
import tech.zendania.core.domain.passkeys.usecase.RegisterUserPasskeys
import tech.zendania.core.domain.transaction.usecase.GetTransactionStatus
import tech.zendania.core.domain.user.CheckIfUserIsSignedIn
import tech.zendania.core.domain.user.GetUserAuthStateInteractor
import tech.zendania.core.domain.user.UserRepository
import tech.zendania.core.domain.user.model.UserAuthState.RequiresBiometricAuth

class PasskeysTest : HostTest() {

    /** Registers a passkey after an OTP sign-in and a card payment, then signs out. */
    private suspend fun registerPasskey() {
        startCheckout()
        signIn()
        follow(addCard().url)
        // The flag is checked before and after registration, which shows that RegisterUserPasskeys
        // is what sets it.
        assertFalse(use<CheckIfUserHasBiometricsRegistered>()())
        assertTrue(use<RegisterUserPasskeys>()())
        assertTrue(use<CheckIfUserHasBiometricsRegistered>()())
        // Clearing preferences signs the user out, so the caller's next checkout starts
        // unauthenticated.
        use<UserRepository>().clearAllUserPrefs()
    }

    @Test
    fun `a registered passkey pays the next checkout and signs the user in`(): Unit = runBlocking {
        registerPasskey()
        startCheckout()
        // Null arguments pass no phone number or country. With a passkey on record the state asks
        // for biometric auth, while UserTest's user without one is asked for OTP and biometric
        // registration.
        assertEquals(RequiresBiometricAuth(phoneNumber), use<GetUserAuthStateInteractor>()(null, null))
        assertNull(use<CheckIfUserIsSignedIn>()())
        assertTrue(use<AuthUserPasskeys>()())
        assertEquals("PAID", use<GetTransactionStatus>()().status)
        assertEquals(phoneNumber, use<CheckIfUserIsSignedIn>()()?.phoneNumber)
        assertNotNull(use<TokenCache>().getToken())
    }

    @Test
    fun `without cached options the sign-in looks the user up by phone number`(): Unit = runBlocking {
        registerPasskey()
        startCheckout()
        // With the WEBAUTHN entry set to null, auth() must manage without cached options, and the
        // payment still ends as PAID.
        use<EncryptedStore>().edit("WEBAUTHN", null)
        use<WebauthnRepository>().auth()
        assertEquals("PAID", use<GetTransactionStatus>()().status)
    }

    @Test
    fun `without cached options nor a phone number there is no one to sign in`(): Unit = runBlocking {
        startCheckout()
        use<EncryptedStore>().edit("WEBAUTHN", null)
        // assertThrows takes a plain lambda, so the suspend call gets its own runBlocking. Without
        // a sign-in beforehand there is no phone number to look up.
        val refused = assertThrows(Exception::class.java) { runBlocking { use<WebauthnRepository>().auth() } }
        assertEquals("No phone number found", refused.message)
    }

    @Test
    fun `passkeys can be skipped once and the tooltip is remembered`(): Unit = runBlocking {
        val passkeys = use<WebauthnRepository>()
        assertTrue(use<IsPasskeysSupported>()())
        // Skipping once turns support off for the next check and leaves the tooltip flag
        // unchanged.
        passkeys.skipPasskeysOnce()
        assertFalse(use<IsPasskeysSupported>()())
        assertFalse(passkeys.didUserViewPasskeysTooltip())
        passkeys.userViewedPasskeysTooltip()
        assertTrue(passkeys.didUserViewPasskeysTooltip())
    }
}
