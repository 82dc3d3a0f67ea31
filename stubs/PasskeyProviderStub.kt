// Stand-in for the device's passkey authenticator, which these machines lack: an androidx.credentials
// CredentialProvider that keeps the credentials it creates in memory, answers a create request with
// a registration response and a get request with a signed assertion, both built from the request
// JSON (a new credential id, client data holding the request's challenge and origin).
// Installed by the host's part (example and test set-up), never by the SDK.
package tech.zendania.stubs

import android.content.Context
import android.content.pm.ServiceInfo
import android.os.Bundle
import android.os.CancellationSignal
import android.util.Base64
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CreateCredentialRequest
import androidx.credentials.CreateCredentialResponse
import androidx.credentials.CreatePublicKeyCredentialRequest
import androidx.credentials.CreatePublicKeyCredentialResponse
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.CredentialProvider
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.GetPublicKeyCredentialOption
import androidx.credentials.PublicKeyCredential
import androidx.credentials.exceptions.ClearCredentialException
import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowServiceManager
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.SecureRandom
import java.security.Signature
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor

class PasskeyProviderStub(@Suppress("UNUSED_PARAMETER") context: Context) : CredentialProvider {

    override fun isAvailableOnDevice() = true

    override fun onCreateCredential(
        context: Context,
        request: CreateCredentialRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException>,
    ) {
        val options = JSONObject((request as CreatePublicKeyCredentialRequest).requestJson)
        val rpId = options.getJSONObject("rp").getString("id")
        val id = encode(ByteArray(16).also { SecureRandom().nextBytes(it) })
        credentials[id] = rpId to KeyPairGenerator.getInstance("EC").genKeyPair()
        val response = JSONObject()
            .put("clientDataJSON", clientData("webauthn.create", options.getString("challenge"), rpId))
            .put("attestationObject", encode(authenticatorData(rpId)))
        executor.execute {
            callback.onResult(CreatePublicKeyCredentialResponse(credential(id, response).toString()))
        }
    }

    override fun onGetCredential(
        context: Context,
        request: GetCredentialRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<GetCredentialResponse, GetCredentialException>,
    ) {
        val options = JSONObject((request.credentialOptions.single() as GetPublicKeyCredentialOption).requestJson)
        val rpId = options.getString("rpId")
        val allowed = options.getJSONArray("allowCredentials").let { list ->
            (0 until list.length()).map { list.getJSONObject(it).getString("id") }
        }
        // An empty allow list lets the authenticator pick any passkey it holds for the party.
        val id = credentials.keys.firstOrNull { credentials[it]?.first == rpId && (allowed.isEmpty() || it in allowed) }
        if (id == null) {
            executor.execute { callback.onError(NoCredentialException("No passkey for $rpId")) }
            return
        }
        val clientData = clientData("webauthn.get", options.getString("challenge"), rpId)
        val authenticatorData = authenticatorData(rpId)
        val signature = Signature.getInstance("SHA256withECDSA").run {
            initSign(credentials.getValue(id).second.private)
            update(authenticatorData + sha256(Base64.decode(clientData, FLAGS)))
            sign()
        }
        val response = JSONObject()
            .put("clientDataJSON", clientData)
            .put("authenticatorData", encode(authenticatorData))
            .put("signature", encode(signature))
        executor.execute {
            callback.onResult(GetCredentialResponse(PublicKeyCredential(credential(id, response).toString())))
        }
    }

    override fun onClearCredential(
        request: ClearCredentialStateRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<Void?, ClearCredentialException>,
    ) {
        executor.execute { callback.onResult(null) }
    }

    private fun credential(id: String, response: JSONObject) =
        JSONObject().put("id", id).put("rawId", id).put("type", "public-key").put("response", response)

    private fun clientData(type: String, challenge: String, rpId: String) = encode(
        JSONObject().put("type", type).put("challenge", challenge).put("origin", "https://$rpId")
            .toString().toByteArray()
    )

    // The relying party's hash, the user-present and user-verified flags, a sign count of one.
    private fun authenticatorData(rpId: String) = sha256(rpId.toByteArray()) + byteArrayOf(0x05, 0, 0, 0, 1)

    private fun sha256(bytes: ByteArray) = MessageDigest.getInstance("SHA-256").digest(bytes)

    private fun encode(bytes: ByteArray) = Base64.encodeToString(bytes, FLAGS)

    companion object {
        private const val FLAGS = Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP

        /** Credential id to its relying party and key pair: the device's passkeys. */
        private val credentials = ConcurrentHashMap<String, Pair<String, KeyPair>>()

        /**
         * Turns off the platform credential service that Robolectric registers (its calls never
         * answer), so that Credential Manager falls back to the provider named in the app's manifest.
         */
        fun install(context: Context) {
            ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false)
            shadowOf(context.packageManager).addOrUpdateService(ServiceInfo().apply {
                packageName = context.packageName
                name = "PasskeyProviderService"
                metaData = Bundle().apply {
                    putString("androidx.credentials.CREDENTIAL_PROVIDER_KEY", PasskeyProviderStub::class.java.name)
                }
            })
        }
    }
}
