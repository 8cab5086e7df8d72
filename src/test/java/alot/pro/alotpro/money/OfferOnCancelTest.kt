package alot.pro.alotpro.money

import alot.pro.alotpro.R
import alot.pro.alotpro.RegisteredMain
import alot.pro.alotpro.RegisteredMain.waitFor
import alot.pro.alotpro.StandInServer
import alot.pro.alotpro.account.StandInSignIn
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.ui.activity.CovidOfferOnCancelActivity
import alot.pro.alotpro.ui.activity.PaywallActivity
import alot.pro.alotpro.ui.fragment.paywall.TrialFragment
import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import app.ResourceIds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Closing the first paywall of an offer group leads to the offer on cancel, whose trial opens the trial paywall. */
@RunWith(RobolectricTestRunner::class)
class OfferOnCancelTest {
    /**
     * Applied around the test method, so the features set below belong to this test's server only.
     */
    @get:Rule val server = StandInServer()

    @Test
    fun closingTheFirstPaywallOffersTheTrialWhichOpensTheTrialPaywall() {
        // setUserFeatures is keyed by Prefs.userId, which is read after the session has been
        // opened here.
        StandInSignIn.openSession()
        server.server.setUserFeatures(Prefs.userId, """[{"type":"COVID_OFFER_ON_CANCEL","group":"TG1"}]""")
        val main = RegisteredMain.launch()
        // The paywall is opened only after the main screen has fetched the feature and saved its
        // group.
        waitFor { Prefs.offerOnCancelGroup == "TG1" }
        val intent = Intent(RuntimeEnvironment.getApplication(), PaywallActivity::class.java).putExtra("offer_on_cancel_paywall_v1", true)
        val paywall = Robolectric.buildActivity(PaywallActivity::class.java, intent).setup().get()
        waitFor { paywall.findViewById<View>(R.id.closePaywallImageView) != null }
        paywall.findViewById<View>(R.id.closePaywallImageView).performClick()
        // Runs the main-thread work queued by the close click, so that finish has taken effect
        // before isFinishing is asserted.
        RegisteredMain.idle()
        assertTrue(paywall.isFinishing)

        // back on the main screen, the offer on cancel opens; its trial button reads otherwise than its discount button
        main.pause().resume()
        // generateSequence drains the shadow's queue until it returns null, which also collects
        // earlier starts; first throws if no intent targets the offer activity.
        val started = generateSequence { shadowOf(main.get()).nextStartedActivity }.toList()
        val offerIntent = started.first { it.component?.className == CovidOfferOnCancelActivity::class.java.name }
        val offer = Robolectric.buildActivity(CovidOfferOnCancelActivity::class.java, offerIntent).setup().get()
        // The discount button's label is its first child TextView, and its text must differ from
        // the second button's text.
        val first = (offer.findViewById<RelativeLayout>(R.id.discount_button).getChildAt(0) as TextView).text.toString()
        assertNotEquals(first, offer.findViewById<TextView>(R.id.second_button_text).text.toString())

        // the trial bonus opens the paywall without extras: it shows the trial with its monthly price
        offer.findViewById<View>(R.id.second_button).performClick()
        var trialIntent: Intent? = null
        // The assignment happens inside the condition because the intent is removed from the queue
        // when it is read.
        waitFor { trialIntent = shadowOf(offer).nextStartedActivity; trialIntent != null }
        val trial = Robolectric.buildActivity(PaywallActivity::class.java, trialIntent).setup().get()
        // Falls back to an empty string while the subtitle view or its text is missing, so the
        // poll never throws on null.
        val footer = { trial.findViewById<TextView>(ResourceIds.buttonSubtitle)?.text?.toString() ?: "" }
        // Waits for the price to appear before the whole footer string is compared.
        waitFor { footer().contains("399") }
        assertEquals("Затем 399 ₽ в месяц", footer())
        assertTrue(trial.supportFragmentManager.fragments.any { it is TrialFragment })
    }
}
