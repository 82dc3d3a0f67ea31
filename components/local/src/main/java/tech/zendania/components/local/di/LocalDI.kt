package tech.zendania.components.local.di

import android.content.Context
import org.koin.dsl.module
import tech.zendania.components.local.EncryptedStore
import tech.zendania.components.local.user.TokenCache

object LocalDI {
    /**
     * One store for the whole SDK, over the Context that the caller registers.
     */
    val module = module {
        single { EncryptedStore(get<Context>()) }
        factory { TokenCache(get()) }
    }
}
