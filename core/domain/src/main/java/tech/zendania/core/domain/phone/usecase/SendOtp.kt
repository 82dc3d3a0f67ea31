/*
 * Asks the repository to send an OTP in one suspend call, returning its nullable string result
 * unchanged.
 */
package tech.zendania.core.domain.phone.usecase

import tech.zendania.core.domain.phone.PhoneNumberRepository

class SendOtp(
    private val repository: PhoneNumberRepository
) {
    suspend operator fun invoke(): String? {
        return repository.sendOtp()
    }
}
