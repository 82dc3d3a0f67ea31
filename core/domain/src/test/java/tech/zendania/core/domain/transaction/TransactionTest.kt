/*
 * Checks the transaction lifecycle against the test server. A started checkout exposes its id and
 * session id, stays unpaid, and can be saved and given an order id. It counts as succeeded once
 * its 3-D Secure redirect is followed, and before any checkout both id lookups throw.
 */
package tech.zendania.core.domain.transaction

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import tech.zendania.core.data.HostTest
import tech.zendania.core.domain.transaction.usecase.GetSessionId
import tech.zendania.core.domain.transaction.usecase.GetTransactionId
import tech.zendania.core.domain.transaction.usecase.GetTransactionStatus
import tech.zendania.core.domain.transaction.usecase.IsTransactionSucceeded
import tech.zendania.core.domain.transaction.usecase.SaveTransaction
import tech.zendania.core.domain.transaction.usecase.SetOrderIdIfExists

class TransactionTest : HostTest() {

    @Test
    fun `a checkout starts, is saved and gets the caller's order id`(): Unit = runBlocking {
        val id = startCheckout()
        val created = server.transactions.getValue(id)
        assertEquals(id, use<GetTransactionId>()())
        assertEquals(created.sessionId, use<GetSessionId>()())
        // The server-side total is 115.0, which UserTest receives as the string 115.0 from the
        // phone lookup.
        assertEquals(115.0, created.total, 0.0)
        assertNull(use<GetTransactionStatus>()().status)
        use<SaveTransaction>()()
        use<SetOrderIdIfExists>()()
        // created was fetched before the two calls, and these assertions expect it to show their
        // effects.
        assertTrue(created.saved)
        assertEquals("order-7", created.orderId)
    }

    @Test
    fun `a transaction succeeds only once it is paid`(): Unit = runBlocking {
        startCheckout()
        signIn()
        val threeDSecure = addCard().url
        assertFalse(use<IsTransactionSucceeded>()())
        // Following the redirect completes the payment. Until then IsTransactionSucceeded reports
        // false, even with a card added.
        follow(threeDSecure)
        assertTrue(use<IsTransactionSucceeded>()())
    }

    @Test
    fun `nothing is asked of the server before a checkout starts`() {
        assertThrows(IllegalStateException::class.java) { runBlocking { use<GetTransactionId>()() } }
        assertThrows(IllegalStateException::class.java) { runBlocking { use<GetSessionId>()() } }
    }
}
