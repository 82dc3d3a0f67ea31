/*
 * Saves a phone number and its country code through the repository, but only when both values are
 * present.
 */
package tech.zendania.core.domain.phone.usecase

import android.util.Log
import tech.zendania.core.domain.phone.PhoneNumberRepository

class SavePhoneNumber(
    private val repository: PhoneNumberRepository
) {
    suspend operator fun invoke(phoneNumber: String?, countryCode: String?) {
        Log.d("SavePhoneNumberOffer", "phoneNumber: $phoneNumber, countryCode: $countryCode")
        // If either value is null, empty or only whitespace, the call returns without reaching the
        // repository, so nothing is saved.
        if (phoneNumber.isNullOrBlank() || countryCode.isNullOrBlank()) return
        repository.savePhoneNumber(
            phoneNumber = phoneNumber,
            countryCode = countryCode
        )
    }
}
