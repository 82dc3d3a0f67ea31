/*
 * Defines the closed set of outcomes a passkey flow can report, as a Result so callers can match
 * every case exhaustively.
 */
package tech.zendania.core.domain.passkeys.usecase

import tech.zendania.core.common.Result

sealed class WebauthnResults : Result {
    /**
     * Wraps the throwable that ended the flow.
     */
    data class Error(val error: Throwable) : WebauthnResults()
    data object InFlight : WebauthnResults()

    data object PaymentSucceeded : WebauthnResults()

    data object FallbackOTP : WebauthnResults()

    data object ConfirmPayment : WebauthnResults()

    data object ShowPasskeysTooltip : WebauthnResults()
}
