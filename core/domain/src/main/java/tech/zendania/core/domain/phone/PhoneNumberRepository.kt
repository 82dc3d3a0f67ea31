/*
 * Declares phone data access: suspending OTP sending and saving, plus plain reads of country and
 * number.
 */
package tech.zendania.core.domain.phone

interface PhoneNumberRepository {
    suspend fun sendOtp(): String
    suspend fun savePhoneNumber(phoneNumber: String?, countryCode: String?)
    fun getCurrentCountry(): String
    fun getPhoneNumber():String?
}
