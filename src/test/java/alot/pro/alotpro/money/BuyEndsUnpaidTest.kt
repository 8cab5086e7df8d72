/*
 * A purchase screen opened for the monthly link-access subscription runs through billing on the
 * server rule. The test asserts that it ends with the cancelled-payment toast, finishes the screen
 * and grants no link access. `monthIntent` builds the purchase intent, and other tests can call it
 * through the companion object.
 */
package alot.pro.alotpro.money

import alot.pro.alotpro.R
import alot.pro.alotpro.StandInServer
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.enums.StorePurchaseType
import alot.pro.alotpro.ui.activity.PurchaseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** Buying through the billing stand-in ends unpaid: the code's message, the purchase screen closes, no link access. */
@RunWith(RobolectricTestRunner::class)
class BuyEndsUnpaidTest {
    @get:Rule
    val server = StandInServer()

    @Test
    fun buyEndsUnpaidWithoutAccess() {
        val activity = Robolectric.buildActivity(PurchaseActivity::class.java, monthIntent()).setup().get()
        // Five passes over the main looper let work posted in one pass run in the next, until the
        // purchase flow has finished.
        repeat(5) { ShadowLooper.idleMainLooper() }
        assertEquals(activity.getString(R.string.you_canceled_payment_process), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
        // An unpaid purchase must leave link access off.
        assertFalse(Prefs.isLinkAccessEnabled)
    }

    companion object {
        /**
         * The arguments are passed as they stand: 3, the external-subscription type, the two
         * product names, false and the price 149.
         */
        fun monthIntent() = PurchaseActivity.createIntent(RuntimeEnvironment.getApplication(), 3,
            StorePurchaseType.EXTERNAL_SUBSCRIPTION, "LINK_ACCESS_1_MONTH", "link_access_1_month_subs", false, 149f)
    }
}
