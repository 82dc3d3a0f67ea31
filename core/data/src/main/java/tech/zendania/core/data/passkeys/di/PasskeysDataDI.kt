package tech.zendania.core.data.passkeys.di

import android.app.Activity
import org.koin.core.module.Module
import org.koin.dsl.module
import tech.zendania.components.network.passkeys.WebAuthnHttp
import tech.zendania.core.data.passkeys.WebauthnRepositoryImpl
import tech.zendania.core.data.passkeys.proxy.AndroidWebAuthnProxy
import tech.zendania.core.data.passkeys.proxy.WebauthnProxy
import tech.zendania.core.domain.passkeys.WebauthnRepository

object PasskeysDataDI {
    /**
     * The proxy shows the system passkey UI over the Activity that the caller registers.
     */
    val module: Module = module {
        factory { WebAuthnHttp(get()) }
        factory<WebauthnProxy> { AndroidWebAuthnProxy(get<Activity>()) }
        factory<WebauthnRepository> {
            WebauthnRepositoryImpl(
                encryptedStore = get(),
                webAuthnProxy = get(),
                webAuthnHttp = get(),
                sessionCache = get(),
                webauthnCache = get(),
                rawIdCache = get(),
                phoneNumberCache = get(),
                getUserByPhoneNumber = get(),
                userRepository = get(),
                userCache = get(),
                tokenCache = get(),
                transactionLocal = get()
            )
        }
    }
}
