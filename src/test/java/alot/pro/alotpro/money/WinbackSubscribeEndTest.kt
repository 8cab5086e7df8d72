package alot.pro.alotpro.money

import alot.pro.alotpro.RegisteredMain
import alot.pro.alotpro.RegisteredMain.waitFor
import alot.pro.alotpro.StandInServer
import alot.pro.alotpro.account.StandInSignIn
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.ui.activity.PaywallActivity
import android.view.View
import android.widget.TextView
import app.ResourceIds
import dialogs.WinbackDialog2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** A winback-at-subscription-end feature: the main screen offers its dialog with the 3-month price; its button opens the paywall. */
@RunWith(RobolectricTestRunner::class)
class WinbackSubscribeEndTest {
    @get:Rule val server = StandInServer()

    @Test
    fun winbackAtSubscriptionEndShowsItsPriceAndOpensThePaywall() {
        StandInSignIn.openSession()
        // 20 hours ahead keeps the discount running for the whole test.
        val ends = System.currentTimeMillis() + TimeUnit.HOURS.toMillis(20)
        server.server.setUserFeatures(Prefs.userId, """[{"type":"WINBACK_ON_SUBSCR_END","discountEndTime":$ends,"discountPercent":30}]""")
        val activity = RegisteredMain.start()
        waitFor { activity.supportFragmentManager.fragments.any { it is WinbackDialog2 } }
        // requireDialog throws if the fragment has no dialog yet.
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<WinbackDialog2>().first().requireDialog()
        assertEquals("899 ₽", dialog.findViewById<TextView>(ResourceIds.winbackCurrentPrice).text.toString())
        dialog.findViewById<View>(ResourceIds.winbackSubscribeButton).performClick()
        // Drains every started intent, and any() accepts the paywall in any position.
        val started = generateSequence { shadowOf(activity).nextStartedActivity }.toList()
        assertTrue(started.any { it.component?.className == PaywallActivity::class.java.name })
    }
}
