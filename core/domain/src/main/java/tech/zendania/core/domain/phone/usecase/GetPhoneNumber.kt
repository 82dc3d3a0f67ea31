/*
 * Exposes the repository's stored phone number as one suspend call, passing a null result through
 * unchanged.
 */
package tech.zendania.core.domain.phone.usecase

import tech.zendania.core.domain.phone.PhoneNumberRepository

class GetPhoneNumber(
    private val repository: PhoneNumberRepository
) {
    suspend operator fun invoke(): String? {
        return repository.getPhoneNumber()
    }
}
