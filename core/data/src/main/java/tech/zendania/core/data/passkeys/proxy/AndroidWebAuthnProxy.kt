/*
 * Bridges WebAuthn registration and sign-in to the Android Credential Manager. Server option
 * models are encoded to JSON with the shared converter and passed to createCredential or
 * getCredential, with the activity as the UI host. The JSON the platform returns is then parsed
 * back into the app's public-key models by a lenient parser. Both suspend calls need the activity
 * to be alive while the system passkey sheet is showing.
 */
package tech.zendania.core.data.passkeys.proxy

import android.app.Activity
import android.os.Build
import android.util.Base64
import androidx.annotation.ChecksSdkIntAtLeast
import androidx.credentials.CreatePublicKeyCredentialRequest
import androidx.credentials.CreatePublicKeyCredentialResponse
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetPublicKeyCredentialOption
import androidx.credentials.PublicKeyCredential
import com.google.android.gms.fido.Fido
import com.google.android.gms.fido.fido2.Fido2ApiClient
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import tech.zendania.components.local.json as converterJson
import tech.zendania.components.network.passkeys.model.auth.AssertionOptions
import tech.zendania.components.network.passkeys.model.auth.AuthenticationPublicKey
import tech.zendania.components.network.passkeys.model.register.CreationOptions
import tech.zendania.components.network.passkeys.model.register.RegistrationPublicKey

class AndroidWebAuthnProxy(private val activity: Activity) : WebauthnProxy {


    companion object{
        /**
         * URL-safe, unpadded and unwrapped Base64 gives the base64url form used for binary fields
         * in WebAuthn JSON, so bytes round-trip through these helpers without '+', '/', '=' or
         * line breaks.
         */
        private const val BASE64_FLAG = Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP
        fun ByteArray.toBase64(): String {
            return Base64.encodeToString(this, BASE64_FLAG)
        }

        fun String.decodeBase64(): ByteArray {
            return Base64.decode(this, BASE64_FLAG)
        }
    }

    private val fidoClient: Fido2ApiClient = Fido.getFido2ApiClient(activity)
    private val credentialManager: CredentialManager = CredentialManager.create(activity)
    /**
     * Unknown keys in the platform's response JSON are skipped rather than rejected, so decoding
     * keeps working when the response has fields the models don't declare.
     */
    private val json = Json{ ignoreUnknownKeys = true }
    override suspend fun registerUser(creationOptions: CreationOptions): RegistrationPublicKey {

        val credentialRequest = CreatePublicKeyCredentialRequest(
            requestJson = converterJson.encodeToString(creationOptions),
        )



        // Suspends until the user finishes or dismisses the system dialog; a cancel or platform
        // error arrives as an exception from Credential Manager, not as a returned value.
        val result = credentialManager.createCredential(activity, credentialRequest)

        // The request asks for a public-key credential, so the response is cast to the public-key
        // type; any other response type would throw ClassCastException here.
        return handleRegistrationResult(result as CreatePublicKeyCredentialResponse)
    }

    private fun handleRegistrationResult(result: CreatePublicKeyCredentialResponse): RegistrationPublicKey {
        return json.decodeFromString<RegistrationPublicKey>(result.registrationResponseJson)
    }


    override suspend fun signInUser(publicKey: AssertionOptions): AuthenticationPublicKey {
        val options = GetPublicKeyCredentialOption(converterJson.encodeToString(publicKey))
        // Get credential through CredentialManager
        val getCredRequest = GetCredentialRequest(
            listOf(options)
        )
        // run makes the response the receiver, so credential is the one the user picked; it is
        // cast to PublicKeyCredential because the request held only a public-key option.
        return credentialManager.getCredential(activity, getCredRequest).run {
            handleAuthenticationResult(credential as PublicKeyCredential)
        }
    }

    private fun handleAuthenticationResult(credential: PublicKeyCredential): AuthenticationPublicKey {
        return json.decodeFromString<AuthenticationPublicKey>(credential.authenticationResponseJson)
    }

    /**
     * Lets lint treat callers that check this result as guarded for API 28, where
     * Credential Manager passkeys start.
     */
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.P)
    override fun isPasskeysSupported(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P

}
