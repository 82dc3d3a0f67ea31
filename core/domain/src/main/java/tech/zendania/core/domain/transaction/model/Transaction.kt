package tech.zendania.core.domain.transaction.model

/**
 * [status] stays null until the transaction is paid.
 */
data class Transaction(val id: String, val status: String?)
