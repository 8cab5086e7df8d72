package alot.pro.alotpro.money

import alot.pro.alotpro.R
import alot.pro.alotpro.RegisteredMain
import alot.pro.alotpro.RegisteredMain.waitFor
import alot.pro.alotpro.StandInServer
import alot.pro.alotpro.account.StandInSignIn
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.ui.activity.PaywallActivity
import alot.pro.alotpro.ui.fragment.paywall.WeeklyPaywallFragment
import android.content.Intent
import android.widget.TextView
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The paywall opens the variant that the stand-in's features name for the user, and it shows that feature's product price. */
@RunWith(RobolectricTestRunner::class)
class PaywallVariantTest {
    @get:Rule val server = StandInServer()

    @Test
    fun weeklyFeatureOpensTheWeeklyPaywallWithItsPrice() {
        StandInSignIn.openSession()
        server.server.setUserFeatures(Prefs.userId, """[{"type":"WEEK_PAYWALL","weekly":{"id":2,"type":"LINK_ACCESS_1_WEEK",
            "playSubscribeId":"link_access_1_week_subs","cashSubscribePrice":149.0}}]""")
        RegisteredMain.start()
        val intent = Intent(RuntimeEnvironment.getApplication(), PaywallActivity::class.java).putExtra("siteName", "flru")
        val paywall = Robolectric.buildActivity(PaywallActivity::class.java, intent).setup().get()
        waitFor { paywall.findViewById<TextView>(R.id.weeklyPriceText)?.text?.contains("149") == true }
        assertTrue(paywall.supportFragmentManager.fragments.any { it is WeeklyPaywallFragment })
    }
}
