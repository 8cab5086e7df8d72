/*
 * With the GRACE_PERIOD_BLOCK feature at stage BLOCK on the server rule, the main screen shows the
 * grace-period footer. The test then clicks whichever site button the top card shows. That click
 * must show the grace-period dialog and start no activity. The flag the app keeps in RAMStore is
 * cleared after the test.
 */
package alot.pro.alotpro.money

import alot.pro.alotpro.R
import alot.pro.alotpro.RegisteredMain
import alot.pro.alotpro.RegisteredMain.waitFor
import alot.pro.alotpro.StandInServer
import alot.pro.alotpro.account.StandInSignIn
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.RAMStore
import android.view.View
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.yuyakaido.android.cardstackview.CardStackLayoutManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The grace period's BLOCK stage from the stand-in: the footer says so, and opening a project's site shows the grace-period dialog instead. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class GracePeriodBlockTest {
    @get:Rule val server = StandInServer()

    @Test
    fun blockStageStopsOpeningASite() {
        StandInSignIn.openSession()
        // The feature is set before the main screen starts, so its first load already sees the
        // BLOCK stage.
        server.server.setUserFeatures(Prefs.userId, """[{"type":"GRACE_PERIOD_BLOCK","stage":"BLOCK"}]""")
        val activity = RegisteredMain.start()
        waitFor { activity.findViewById<TextView>(R.id.gracePeriodTitleTextView)?.text == "Подписка приостановлена" }
        // The deck's layout manager gives the card currently on top.
        val top = (RegisteredMain.deckView(activity).layoutManager as CardStackLayoutManager).topView
        // The card shows one of the two site buttons, depending on link access; `first` throws if
        // neither is visible.
        listOf(R.id.toSiteButton, R.id.toSiteNoLinkAccess).map { top.findViewById<View>(it) }
            .first { it.visibility == View.VISIBLE }.performClick()
        // The dialog may show after the click returns, so it is polled.
        waitFor { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.isShowing == true }
        assertEquals("Проблема с оплатой", (ShadowDialog.getLatestDialog() as MaterialDialog).titleView.text.toString())
        // No activity started means the site was not opened.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    // the block flag lives in the process (RAMStore); a new process starts without it
    @After fun newProcess() { RAMStore.gracePeriodBlockEnabled = false }
}
