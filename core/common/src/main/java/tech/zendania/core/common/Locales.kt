/*
 * Locale queries that read the JVM default Locale afresh on each call; country names come from a
 * country-only Locale.
 */
package tech.zendania.core.common

import java.util.Locale

object Locales {
    fun  currentLanguage(): String = Locale.getDefault().language
    fun  currentCountry(): String = Locale.getDefault().country
    fun  allCountries(): List<String> = Locale.getISOCountries().toList()
    fun  getCountryName(isoCode: String): String = Locale("", isoCode).getDisplayCountry(Locale.getDefault())
}
