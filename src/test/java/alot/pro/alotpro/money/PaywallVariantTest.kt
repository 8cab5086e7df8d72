package alot.pro.alotpro.money

import alot.pro.alotpro.R
import alot.pro.alotpro.RegisteredMain
import alot.pro.alotpro.RegisteredMain.waitFor
import alot.pro.alotpro.StandInServer
import alot.pro.alotpro.account.StandInSignIn
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.ui.activity.PaywallActivity
import alot.pro.alotpro.ui.fragment.paywall.WeeklyPaywallFragment
import alot.pro.alotpro.ui.fragment.paywall.MonthlyPaywallFragment
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

/**
 * The paywall opens the variant that the stand-in's features name for the user, and it shows that feature's product price.
 * The weekly and monthly paywalls slide in their views and offer no control that does nothing.
 */
@RunWith(RobolectricTestRunner::class)
class PaywallVariantTest {
    /**
     * Applied around the test method; setUserFeatures is called on the server it holds.
     */
    @get:Rule val server = StandInServer()

    /** The shown, enabled buttons and labelled cards outside the offer list that nothing answers a tap on. */
    private fun deadControls(view: View, inCard: Boolean = false): List<String> = when {
        // Each of these cases ends the walk for the whole subtree: hidden views, offer lists, and
        // any view with a listener, because a tap on its children reaches it.
        !view.isShown || view is RecyclerView || view.hasOnClickListeners() -> emptyList()
        // inCard stays true everywhere below a CardView, so labels nested deeper inside a card are
        // still checked.
        view is ViewGroup -> (0 until view.childCount).flatMap { deadControls(view.getChildAt(it), inCard || view is CardView) }
        // Compound buttons toggle on their own and disabled buttons accept no tap, so neither
        // counts as dead.
        view is Button && view !is CompoundButton && view.isEnabled -> listOf(view.text.toString())
        // A card label such as "X" with no click listener on it or on any ancestor yields ["X"].
        view is TextView && inCard && view.text.isNotEmpty() -> listOf(view.text.toString())
        else -> emptyList()
    }

    /**
     * Returns the controller so the caller can tear this paywall down before opening the next one.
     */
    private fun open(variant: Class<*>, price: Int, shown: String, loaded: Int): ActivityController<PaywallActivity> {
        RegisteredMain.start()
        val intent = Intent(RuntimeEnvironment.getApplication(), PaywallActivity::class.java).putExtra("siteName", "flru")
        val controller = Robolectric.buildActivity(PaywallActivity::class.java, intent).setup()
        val paywall = controller.get()
        // The wait ends only when the price view contains the expected digits and the marker view
        // is enabled.
        waitFor { paywall.findViewById<TextView>(price)?.text?.contains(shown) == true && paywall.findViewById<View>(loaded).isEnabled }
        assertTrue(paywall.supportFragmentManager.fragments.any { variant.isInstance(it) })
        // Runs the main-thread work that was queued after loading, before visibility and dead
        // controls are checked.
        RegisteredMain.idle()
        assertEquals(View.VISIBLE, paywall.findViewById<View>(R.id.buyMonthlyTrialButton).visibility)
        assertEquals(View.VISIBLE, paywall.findViewById<View>(R.id.buyWeeklyButton).visibility)
        // An empty list passes; on failure the assert message lists the texts of the controls that
        // nothing answers.
        assertEquals(emptyList<String>(), deadControls(paywall.findViewById(R.id.transitionContainer)))
        return controller
    }

    @Test
    fun weeklyAndMonthlyFeaturesOpenTheirPaywallsWithTheirPricesAndNoDeadControls() {
        StandInSignIn.openSession()
        server.server.setUserFeatures(Prefs.userId, """[{"type":"WEEK_PAYWALL","weekly":{"id":2,"type":"LINK_ACCESS_1_WEEK",
            "playSubscribeId":"link_access_1_week_subs","cashSubscribePrice":149.0}}]""")
        // 149 matches the cashSubscribePrice in the feature just set, which ties the shown screen
        // to that feature; destroying this paywall keeps it apart from the second open.
        open(WeeklyPaywallFragment::class.java, R.id.weeklyPriceText, "149", R.id.activateLaterButton).pause().stop().destroy()

        server.server.setUserFeatures(Prefs.userId, """[{"type":"MONTHLY_PAYWALL","monthly":{"id":3,"type":"LINK_ACCESS_1_MONTH",
            "playSubscribeId":"link_access_1_month_subs","cashSubscribePrice":399.0}}]""")
        // 399 likewise matches the monthly feature's cashSubscribePrice, and the controller is
        // simply left open.
        open(MonthlyPaywallFragment::class.java, R.id.paywall_v5_offer_price, "399", R.id.paywall_v5_skip_button)
    }
}
