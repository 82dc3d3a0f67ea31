/*
 * Runs card payments against the test server: a new card through 3-D Secure, a saved card chosen
 * and then confirmed with a CVV, and the rules for detecting the success URL.
 */
package tech.zendania.core.domain.payment

import io.ktor.client.plugins.ClientRequestException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import tech.zendania.core.data.HostTest
import tech.zendania.core.domain.payment.model.AddedCardResult
import tech.zendania.core.domain.payment.model.ChooseCard
import tech.zendania.core.domain.payment.model.hasRedirection
import tech.zendania.core.domain.payment.usecase.ConfirmPaymentUseCase
import tech.zendania.core.domain.payment.usecase.DetectSuccessStepFromUrl
import tech.zendania.core.domain.payment.usecase.GetCards
import tech.zendania.core.domain.transaction.usecase.GetTransactionStatus
import java.util.concurrent.CancellationException

class CardsTest : HostTest() {

    @Test
    fun `a new card pays through 3-D Secure and is kept`(): Unit = runBlocking {
        val id = startCheckout()
        signIn()
        val added = addCard()
        assertTrue(added.hasRedirection())
        // follow returns the URL the redirect ends on. Detecting it as success with isNewCard true
        // sets the server-side saved flag checked next.
        assertTrue(use<DetectSuccessStepFromUrl>()(follow(added.url), isNewCard = true))
        assertTrue(server.transactions.getValue(id).saved)
        assertEquals("PAID", use<GetTransactionStatus>()().status)
        assertEquals("1111", use<GetCards>()().single().last4Digits)
    }

    @Test
    fun `a saved card is chosen, then paid with its CVV alone`(): Unit = runBlocking {
        startCheckout()
        signIn()
        addCard()
        val card = use<GetCards>()().single()
        // Choosing a saved card still answers with a redirect, unlike the confirmation below,
        // which pays without one.
        assertTrue(use<CardsRepository>().chooseCard(ChooseCard("123", card.id, "1350", "800"))!!.hasRedirection())
        val confirm = use<ConfirmPaymentUseCase>()
        // This card requires a security code, so a blank CVV is refused with a
        // CancellationException. The status check that follows shows nothing was paid.
        assertThrows(CancellationException::class.java) { runBlocking { confirm(card.isSecurityCodeRequired, " ", card.id, "800", "1350") } }
        assertNull(use<GetTransactionStatus>()().status)
        assertFalse(confirm(card.isSecurityCodeRequired, "123", card.id, "800", "1350").hasRedirection())
        assertEquals("PAID", use<GetTransactionStatus>()().status)
    }

    @Test
    fun `a blank CVV goes on to the server when the card needs none`(): Unit = runBlocking {
        startCheckout()
        signIn()
        addCard()
        val card = use<GetCards>()().single()
        // The server, not the use case, refuses it.
        assertThrows(ClientRequestException::class.java) { runBlocking { use<ConfirmPaymentUseCase>()(false, "", card.id, "800", "1350") } }
    }

    @Test
    fun `only this transaction's final URL is a success, and an existing card saves nothing`(): Unit = runBlocking {
        val id = startCheckout()
        val detect = use<DetectSuccessStepFromUrl>()
        assertFalse(detect("${server.url}3ds/$id", isNewCard = true))
        // Neither this transaction's 3-D Secure URL nor a final URL for another transaction id
        // counts as success.
        assertFalse(detect("${server.url}final/another-transaction", isNewCard = true))
        assertTrue(detect("${server.url}final/$id", isNewCard = false))
        // With isNewCard false, success leaves the transaction unsaved.
        assertFalse(server.transactions.getValue(id).saved)
        // Redirection follows the redirect URL: an empty one means none whatever the first field
        // holds, and a real final URL means one.
        assertFalse(AddedCardResult(" ", AddedCardResult.Redirect("")).hasRedirection())
        assertTrue(AddedCardResult("", AddedCardResult.Redirect("${server.url}final/$id")).hasRedirection())
    }
}
