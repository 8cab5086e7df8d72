/*
 * Opens PaywallActivity with the V1 flag and waits for its three prices to load. It then clicks
 * the one-time purchase, runs the PurchaseActivity it starts until that finishes, and checks that
 * no link access was granted. Last, the paywall's close button must finish the paywall itself.
 */
package alot.pro.alotpro.money

import alot.pro.alotpro.R
import alot.pro.alotpro.RegisteredMain
import alot.pro.alotpro.RegisteredMain.waitFor
import alot.pro.alotpro.StandInServer
import alot.pro.alotpro.account.StandInSignIn
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.ui.activity.PaywallActivity
import alot.pro.alotpro.ui.activity.PurchaseActivity
import android.content.Intent
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The first paywall (V1) shows its three prices, its one-time purchase ends unpaid, and its X closes it. */
@RunWith(RobolectricTestRunner::class)
class FirstPaywallTest {
    @get:Rule val server = StandInServer()

    @Test
    fun firstPaywallShowsItsPricesEndsUnpaidAndCloses() {
        StandInSignIn.openSession()
        // The extra selects the first (V1) paywall.
        val intent = Intent(RuntimeEnvironment.getApplication(), PaywallActivity::class.java).putExtra("offer_on_cancel_paywall_v1", true)
        val paywall = Robolectric.buildActivity(PaywallActivity::class.java, intent).setup().get()
        // An empty string stands in for a missing view or text, so `waitFor` can poll before the
        // layout is ready.
        val text = { id: Int -> paywall.findViewById<TextView>(id)?.text?.toString() ?: "" }
        // The in-app price is the signal that prices have arrived; the other two are then asserted
        // directly, each with its text as the failure message.
        waitFor { text(R.id.priceInAppTextView).contains("999 ₽") }
        assertTrue(text(R.id.priceSubscribeTextView), text(R.id.priceSubscribeTextView).contains("899 ₽"))
        assertTrue(text(R.id.unlimitedPriceTextView), text(R.id.unlimitedPriceTextView).contains("2 990 ₽"))

        paywall.findViewById<View>(R.id.buyAccessInAppButton).performClick()
        // Buying starts PurchaseActivity and does not complete a purchase inside the paywall.
        val buy = shadowOf(paywall).nextStartedActivity
        assertEquals(PurchaseActivity::class.java.name, buy.component!!.className)
        val purchase = Robolectric.buildActivity(PurchaseActivity::class.java, buy).setup().get()
        // The purchase screen finishes on its own, and the user is left without link access.
        waitFor { purchase.isFinishing }
        assertFalse(Prefs.isLinkAccessEnabled)

        // X on the first screen closes the paywall itself
        paywall.findViewById<View>(R.id.closePaywallImageView).performClick()
        // Closing is posted, so the looper is drained before checking `isFinishing`.
        RegisteredMain.idle()
        assertTrue(paywall.isFinishing)
    }
}
