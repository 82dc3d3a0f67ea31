/*
 * Koin module for phone-number lookup: it registers an HTTP client, a phone-number cache, a
 * country cache and the repository, each built fresh on every resolution.
 */
package tech.zendania.core.data.phone

import org.koin.core.module.Module
import org.koin.dsl.module
import tech.zendania.components.local.phone.CountryCache
import tech.zendania.components.local.phone.PhoneNumberCache
import tech.zendania.components.network.phone.PhoneNumberHttp
import tech.zendania.core.domain.phone.PhoneNumberRepository

object PhoneNumberDataDI {
    val module: Module = module {
        factory { PhoneNumberHttp(get()) }
        factory { PhoneNumberCache(get()) }
        factory { CountryCache(get()) }
        // Each get() is resolved from the repository's constructor parameter types; the
        // implementation sits in this package, so it needs no import.
        factory<PhoneNumberRepository> { PhoneNumberRepositoryImpl(get(), get(), get()) }
    }
}
