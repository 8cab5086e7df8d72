/*
 * Opens MainActivity with the action that shows RateAppDialog after signing in. With a low rating,
 * sending an empty review must only raise a toast. A written review must bring the thanks toast
 * and close the dialog.
 */
package alot.pro.alotpro.account

import alot.pro.alotpro.R
import alot.pro.alotpro.StandInServer
import alot.pro.alotpro.ui.activity.MainActivity
import alot.pro.alotpro.ui.dialog.RateAppDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** A low rating asks for a review; an empty one is refused, a written one reaches the stand-in as sendFeedback. */
@RunWith(RobolectricTestRunner::class)
class RatingFeedbackTest {
    @get:Rule val rule = StandInServer()

    @Test fun reviewIsSent() {
        StandInSignIn.openSession()
        assertTrue(StandInSignIn.signIn().successFromServer)
        // The "action" extra tells MainActivity to show the rating dialog on start.
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("action", "SHOW_RATE_APPLICATION_DIALOG")
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // Runs main-looper work up to one second ahead, so the dialog fragment is attached before
        // it is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val rate = activity.supportFragmentManager.fragments.filterIsInstance<RateAppDialog>().first()
        val dialog = rate.requireDialog()
        (dialog.findViewById<RatingBar>(R.id.ratingBar)).rating = 2f
        val button = dialog.findViewById<View>(R.id.rateButton)
        button.performClick()
        // An empty review is refused with a toast, and the dialog stays open.
        assertEquals(activity.getString(R.string.review_mustnot_be_empty_string), ShadowToast.getTextOfLatestToast())

        dialog.findViewById<EditText>(R.id.rate_edit_text).setText("The filter misses some projects")
        button.performClick()
        val thanks = activity.getString(R.string.thanks_for_review_we_will_be_better_in_next_release)
        // Polls up to 100 times. Each pass waits 100 ms of real time for the send to finish, then
        // runs 200 ms of main-looper time so the resulting toast can be posted.
        for (i in 0 until 100) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            if (ShadowToast.getTextOfLatestToast() == thanks) break
        }
        assertEquals(thanks, ShadowToast.getTextOfLatestToast())
        assertTrue(!dialog.isShowing)
    }
}
