/*
 * Registers the user-domain use cases with Koin so that callers can resolve them by type. Every
 * use case here is a factory, which means each get() builds a fresh instance wired to whatever the
 * container supplies. The repositories and the transaction and session ID use cases are resolved
 * from the same container, so they must be registered in another loaded module.
 */
package tech.zendania.core.domain.user.di

import org.koin.core.module.Module
import org.koin.dsl.module
import tech.zendania.core.common.DispatcherProvider
import tech.zendania.core.domain.passkeys.WebauthnRepository
import tech.zendania.core.domain.payment.CardsRepository
import tech.zendania.core.domain.phone.PhoneNumberRepository
import tech.zendania.core.domain.transaction.usecase.GetSessionId
import tech.zendania.core.domain.transaction.usecase.GetTransactionId
import tech.zendania.core.domain.user.CheckIfUserIsRegisteredWithPhoneNumber
import tech.zendania.core.domain.user.CheckIfUserIsSignedIn
import tech.zendania.core.domain.user.GetUserAuthStateInteractor
import tech.zendania.core.domain.user.GetUserByPhoneNumber
import tech.zendania.core.domain.user.UserRepository
import tech.zendania.core.domain.user.VerifyOtp

object UserDomainDI {
    val module: Module = module {
        factory {
            GetUserByPhoneNumber(
                get<UserRepository>(),
                get<GetTransactionId>(),
                get<GetSessionId>()
            )
        }
        factory {
            VerifyOtp(get<UserRepository>())
        }
        factory {
            CheckIfUserIsRegisteredWithPhoneNumber(
                get<UserRepository>(),
                get<GetTransactionId>(),
                get<GetSessionId>(),
            )
        }

        // This interactor pulls GetUserByPhoneNumber and CheckIfUserIsSignedIn from factories in
        // this same module, so each interactor gets its own new copies. Their declaration order
        // does not matter because Koin resolves them at get time.
        factory {
            GetUserAuthStateInteractor(
                get<GetUserByPhoneNumber>(),
                get<WebauthnRepository>(),
                get<CheckIfUserIsSignedIn>(),
                get<PhoneNumberRepository>(),
                get<CardsRepository>(),
                get<DispatcherProvider>(),
            )
        }

        factory {
            CheckIfUserIsSignedIn(
                get<UserRepository>(),
            )
        }

        // The same DispatcherProvider value is returned to every consumer, including the
        // interactor above.
        single { DispatcherProvider }
    }
}
