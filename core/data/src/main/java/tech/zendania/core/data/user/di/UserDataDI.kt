/*
 * Registers Koin factories for the user data layer: the caches wrap the EncryptedStore resolved
 * from the container, UserHttp gets the shared HttpClient and a Boolean qualified as "isProd", and
 * UserRepository is assembled from these. Being factories, each lookup builds a new instance.
 */
package tech.zendania.core.data.user.di

import io.ktor.client.HttpClient
import org.koin.core.qualifier.named
import org.koin.dsl.module
import tech.zendania.components.local.EncryptedStore
import tech.zendania.components.local.phone.CountryCache
import tech.zendania.components.local.transaction.SessionCache
import tech.zendania.components.local.transaction.TransactionLocal
import tech.zendania.components.local.user.GuestPrefCache
import tech.zendania.components.local.user.PasskeysPrefCache
import tech.zendania.components.local.phone.PhoneNumberCache
import tech.zendania.components.local.user.RawIdCache
import tech.zendania.components.local.user.TokenCache
import tech.zendania.components.local.user.UserCache
import tech.zendania.components.network.user.UserHttp
import tech.zendania.core.data.user.UserRepositoryImpl
import tech.zendania.core.domain.user.UserRepository

object UserDataDI {
    val module = module {
        factory<UserCache> { UserCache(get<EncryptedStore>()) }
        // The Boolean is matched by the "isProd" qualifier, so an unqualified Boolean binding
        // would not satisfy it.
        factory<UserHttp> { UserHttp(get<HttpClient>(), get<Boolean>(named("isProd"))) }
        factory<PhoneNumberCache> { PhoneNumberCache(get<EncryptedStore>()) }
        factory<PasskeysPrefCache> { PasskeysPrefCache(get<EncryptedStore>()) }
        factory<CountryCache> { CountryCache(get<EncryptedStore>()) }
        factory<RawIdCache> { RawIdCache(get<EncryptedStore>()) }
        factory<GuestPrefCache> { GuestPrefCache(get<EncryptedStore>()) }

        // TokenCache, SessionCache and TransactionLocal are not bound in this module, so resolving
        // the repository fails unless another loaded module provides them.
        factory<UserRepository> {
            UserRepositoryImpl(
                userHttp = get<UserHttp>(),
                userCache = get<UserCache>(),
                tokenCache = get<TokenCache>(),
                passkeysPrefCache = get<PasskeysPrefCache>(),
                sessionCache = get<SessionCache>(),
                guestPrefCache = get<GuestPrefCache>(),
                transactionLocal = get<TransactionLocal>()
            )
        }
    }
}
