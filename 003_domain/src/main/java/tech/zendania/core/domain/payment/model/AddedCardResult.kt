package tech.zendania.core.domain.payment.model

/**
 * True if either URL is non-blank; whitespace-only URLs count as absent.
 */
fun AddedCardResult.hasRedirection(): Boolean {
    return this.url.isNotBlank() || this.redirect.url.isNotBlank()
}
