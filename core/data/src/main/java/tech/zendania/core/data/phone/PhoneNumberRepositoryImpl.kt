/*
 * Keeps a phone number and a country code in two local caches and sends an OTP over HTTP to the
 * cached number. savePhoneNumber has to run before sendOtp or getCurrentCountry; otherwise they
 * throw IllegalStateException through error.
 */
package tech.zendania.core.data.phone

import tech.zendania.components.local.phone.CountryCache
import tech.zendania.components.local.phone.PhoneNumberCache
import tech.zendania.components.network.phone.PhoneNumberHttp
import tech.zendania.core.domain.phone.PhoneNumberRepository

internal class PhoneNumberRepositoryImpl(
    private val phoneNumberHttp: PhoneNumberHttp,
    private val phoneNumberCache: PhoneNumberCache,
    private val countryCache: CountryCache,
) : PhoneNumberRepository {
    /**
     * Returns the number the OTP went to. The return inside let means error is reached only when
     * no number is cached.
     */
    override suspend fun sendOtp(): String {
        val phoneNumber = getPhoneNumber()
           phoneNumber?.let {
               phoneNumberHttp.sendOtp(it)
               return it
           }
        error("Phone Number is not set")
    }

    override fun getCurrentCountry(): String {
        return countryCache.getCountryCode() ?: error("Phone Number/ Country Code is not set")
    }

    override fun getPhoneNumber(): String? {
        return phoneNumberCache.getPhoneNumber()
    }

    override suspend fun savePhoneNumber(phoneNumber: String?, countryCode: String?) {
        // Both values must be non-blank or nothing is saved, so this overload never stores a
        // number without a country code.
        if (phoneNumber.isNullOrBlank() || countryCode.isNullOrBlank()) return
        phoneNumberCache.savePhoneNumber(phoneNumber)
        countryCache.saveCountryCode(countryCode)
    }

    /**
     * Updates only the number and leaves the cached country code unchanged.
     */
    suspend fun savePhoneNumber(phoneNumber: String) {
        phoneNumberCache.savePhoneNumber(phoneNumber)
    }
}
