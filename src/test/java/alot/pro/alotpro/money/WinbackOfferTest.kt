package alot.pro.alotpro.money

import alot.pro.alotpro.R
import alot.pro.alotpro.RegisteredMain
import alot.pro.alotpro.RegisteredMain.waitFor
import alot.pro.alotpro.StandInServer
import alot.pro.alotpro.ViewIds
import alot.pro.alotpro.account.StandInSignIn
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.RAMStore
import alot.pro.alotpro.ui.activity.MainActivity
import android.widget.TextView
import dialogs.WinbackDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

/**
 * A winback-on-cancel feature from the stand-in: the main screen offers the winback dialog and a footer counting down
 * to the discount's end (under a day left, so hh:mm:ss); the dialog is offered on two app starts and not on a third.
 */
@RunWith(RobolectricTestRunner::class)
class WinbackOfferTest {
    @get:Rule val server = StandInServer()

    /** Starts the main screen; returns whether it offered the winback dialog, once its countdown footer is up. */
    private fun appStart(start: () -> MainActivity): Boolean {
        // a new process: the per-process "one winback dialog per run" flag starts set again
        RAMStore.mayOpenWinbackDialog = true
        val activity = start()
        val footer = activity.supportFragmentManager.findFragmentByTag("new_projects_fragment")!!.requireView()
            .findViewById<android.widget.FrameLayout>(ViewIds.footerContainer)
        waitFor { footer.findViewById<TextView>(R.id.footerTimerTextView)?.text?.matches(Regex("(19|20):\\d\\d:\\d\\d")) == true }
        assertEquals("Скидка 30%", footer.findViewById<TextView>(R.id.footerActionButtonTextView).text.toString())
        return activity.supportFragmentManager.fragments.any { it is WinbackDialog }
    }

    @Test
    fun winbackDialogAtMostTwiceAndCountdownFooter() {
        StandInSignIn.openSession()
        val ends = System.currentTimeMillis() + TimeUnit.HOURS.toMillis(20)
        server.server.setUserFeatures(Prefs.userId, """[{"type":"WINBACK_ON_CANCEL","discountEndTime":$ends,"discountPercent":30}]""")
        assertTrue(appStart { RegisteredMain.start() })
        // later starts: the deck holds no new projects, so only the footer is awaited
        val restart = { Robolectric.buildActivity(MainActivity::class.java).setup().get() }
        assertTrue(appStart(restart))
        assertEquals(false, appStart(restart))
        assertEquals(2, Prefs.winbackOnCancelDialogOpenCount)
    }

    @After fun newProcess() { RAMStore.mayOpenWinbackDialog = true }
}
