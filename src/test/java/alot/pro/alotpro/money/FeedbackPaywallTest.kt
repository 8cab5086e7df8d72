/*
 * A negative answer to the profile's review task sends feedback to the server rule and then opens
 * FeedbackPaywallActivity. The test scrolls the bonus list to the review row, clicks its button
 * and answers the dialogs. It then waits until the message is on the server before reading the
 * next started activity. Finally the paywall is built from that intent and checked for its product
 * and the price shown in its footer.
 */
package alot.pro.alotpro.money

import alot.pro.alotpro.R
import alot.pro.alotpro.RegisteredMain.waitFor
import alot.pro.alotpro.StandInServer
import alot.pro.alotpro.account.StandInSignIn
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.enums.BonusElementType
import alot.pro.alotpro.features.feedbackPaywall.presentation.FeedbackPaywallActivity
import alot.pro.alotpro.ui.adapter.ProfileBonusAdapter
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.ResourceIds
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** A negative review sent from the profile's review task reaches the stand-in and opens the feedback paywall with its trial product. */
@RunWith(RobolectricTestRunner::class)
class FeedbackPaywallTest {
    @get:Rule val rule = StandInServer()

    @Test fun negativeReviewOpensFeedbackPaywall() {
        val activity = StandInSignIn.openProfile()
        val list = StandInSignIn.bonusList(activity)
        val adapter = list.adapter as ProfileBonusAdapter
        // Adapter positions count header rows, so the data index is shifted by the header count: a
        // review item at data index 2 with one header sits at position 3.
        val row = adapter.data.indexOfFirst { it.type == BonusElementType.BS_REWARD_REVIEW } + adapter.headerLayoutCount
        list.scrollToPosition(row)
        // One second of main-looper time lets the scroll lay out the row; without it the view
        // holder lookup can return null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(R.id.itemBonusButton).performClick()

        // the review dialog's negative answer opens the form; its text is sent
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.NEGATIVE).performClick()
        val form = ShadowDialog.getLatestDialog() as MaterialDialog
        // The text is padded with spaces so the check below can tell whether it is trimmed.
        form.inputEditText!!.setText("  Too few projects  ")
        form.getActionButton(DialogAction.POSITIVE).performClick()
        waitFor { rule.server.userMessagesJson(Prefs.userId)!!.contains("Too few projects") }
        // The stored body holds the text without the surrounding spaces.
        assertTrue(rule.server.userMessagesJson(Prefs.userId)!!.contains("\"body\":\"Too few projects\""))

        // the stand-in's trial-after-feedback product (id 3, 399 a month) opens in the feedback paywall
        var started: Intent? = null
        // The paywall starts only after the send completes, so the started intent is polled rather
        // than read once.
        waitFor { started = shadowOf(activity).nextStartedActivity; started != null }
        assertEquals(FeedbackPaywallActivity::class.java.name, started!!.component!!.className)
        val paywall = Robolectric.buildActivity(FeedbackPaywallActivity::class.java, started).setup().get()
        assertEquals(3, paywall.presenter.product.id)
        // Returns an empty string while the footer view or its text is missing, so polling does
        // not throw.
        val footer = { paywall.findViewById<TextView>(ResourceIds.buttonSubtitle)?.text?.toString() ?: "" }
        waitFor { footer().contains("399") }
        // The footer text is passed as the failure message, so a wrong price shows what was shown.
        assertTrue(footer(), footer().contains("399"))
    }
}
