/*
 * Registers the three phone use cases with Koin, each built from a PhoneNumberRepository that Koin
 * must be able to resolve whenever one is requested.
 */
package tech.zendania.core.domain.phone.di

import org.koin.core.module.Module
import org.koin.dsl.module
import tech.zendania.core.domain.phone.PhoneNumberRepository
import tech.zendania.core.domain.phone.usecase.GetPhoneNumber
import tech.zendania.core.domain.phone.usecase.SavePhoneNumber
import tech.zendania.core.domain.phone.usecase.SendOtp

object PhoneNumberDomainDI {
    val module: Module = module {
        // factory creates a new instance on each injection instead of sharing one.
        factory { SendOtp(get<PhoneNumberRepository>()) }
        factory { SavePhoneNumber(get<PhoneNumberRepository>()) }
        factory { GetPhoneNumber(get<PhoneNumberRepository>()) }
    }
}
