package tech.zendania.core.domain.payment.model

/**
 * A 3-D Secure page to show ([url]) and the page it ends on ([redirect]); blank when none is needed.
 */
data class AddedCardResult(val url: String, val redirect: Redirect) {
    data class Redirect(val url: String)
}

/**
 * True if either URL is non-blank; whitespace-only URLs count as absent.
 */
fun AddedCardResult.hasRedirection(): Boolean {
    return this.url.isNotBlank() || this.redirect.url.isNotBlank()
}
