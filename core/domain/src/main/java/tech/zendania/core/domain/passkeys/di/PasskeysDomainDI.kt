/*
 * Registers the four passkey use cases in a Koin module as factories. Each injection builds a new
 * instance, and Koin resolves its constructor arguments from the definitions in its graph.
 */
package tech.zendania.core.domain.passkeys.di

import org.koin.core.module.Module
import org.koin.dsl.module
import tech.zendania.core.domain.passkeys.usecase.AuthUserPasskeys
import tech.zendania.core.domain.passkeys.usecase.CheckIfUserHasBiometricsRegistered
import tech.zendania.core.domain.passkeys.usecase.IsPasskeysSupported
import tech.zendania.core.domain.passkeys.usecase.RegisterUserPasskeys

object PasskeysDomainDI {
    val module: Module = module {
        factory { RegisterUserPasskeys(get(), get(), get()) }
        factory { AuthUserPasskeys(get(), get(), get()) }
        factory { CheckIfUserHasBiometricsRegistered(get()) }
        factory { IsPasskeysSupported(get()) }
    }
}
