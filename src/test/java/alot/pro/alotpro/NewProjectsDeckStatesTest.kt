/*
 * Takes one registered main screen through several deck states in order, each relying on the one
 * before. The server is paused before launch, so start is told not to wait for cards and the error
 * layout appears. After resume, the retry link in the error subtitle reloads the deck. The same
 * activity then goes through the top card's read-more dialog, the register step shown after
 * returning from a project's site, and the empty deck reached by swiping every card left.
 */
package alot.pro.alotpro

import alot.pro.alotpro.RegisteredMain.waitFor
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.enums.Step
import alot.pro.alotpro.ui.activity.IntroActivity
import android.app.Activity
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import app.text.swipe
import com.afollestad.materialdialogs.MaterialDialog
import com.yuyakaido.android.cardstackview.Direction
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import com.yuyakaido.android.cardstackview.CardStackLayoutManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The deck's network error while the server is down, its retry, then a card's "read more" with the description's links;
 * the empty deck's filter link; the register step after coming back from a site.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class NewProjectsDeckStatesTest {
    @get:Rule val server = StandInServer()

    @Test
    fun serverDownRetryReadMoreThenRegisterStepAfterASiteAndTheEmptyDecksFilterLink() {
        server.server.pause()
        // loaded = false, because the default waits for a nonempty deck, which would time out
        // while the server is paused.
        val activity = RegisteredMain.start(loaded = false)
        val root = activity.supportFragmentManager.findFragmentByTag("new_projects_fragment")!!.requireView()
        waitFor { root.findViewById<View>(ViewIds.errorLayout).visibility == View.VISIBLE }
        assertEquals(activity.getString(R.string.new_projects_network_error), root.findViewById<TextView>(ViewIds.errorTitle).text.toString())

        server.server.resume()
        val retry = root.findViewById<TextView>(ViewIds.errorSubtitle)
        (retry.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java)[0].onClick(retry) }
        waitFor { RegisteredMain.deck(activity).data.isNotEmpty() }
        assertEquals(View.GONE, root.findViewById<View>(ViewIds.errorLayout).visibility)

        val manager = RegisteredMain.deckView(activity).layoutManager as CardStackLayoutManager
        manager.topView.findViewById<View>(R.id.readMoreBtn).performClick()
        RegisteredMain.idle()
        // The dialog's content is a Spanned, and its URLSpans come from links in the project
        // description.
        val content = (ShadowDialog.getLatestDialog() as MaterialDialog).contentView!!.text as Spanned
        assertTrue(content.getSpans(0, content.length, URLSpan::class.java).isNotEmpty())
        ShadowDialog.getLatestDialog().dismiss()

        // back from a project's site, the deck asks whether the user registered there
        waitFor { Prefs.currentStep == Step.registerOnSite.name }
        // The site is read from the top card before the tap, so the stepper title can be compared
        // with its title.
        val site = RegisteredMain.deck(activity).getItem(manager.topPosition)!!.site
        // Only one of the two site buttons is visible for a given card, and whichever is visible
        // is tapped.
        listOf(R.id.toSiteButton, R.id.toSiteNoLinkAccess).map { manager.topView.findViewById<View>(it) }
            .first { it.visibility == View.VISIBLE }.performClick()
        var browser: ShadowActivity.IntentForResult? = null
        // The site is opened for a result, so the test polls until that start is recorded and
        // keeps the intent for the reply.
        waitFor { shadowOf(activity).nextStartedActivityForResult?.also { browser = it } != null }
        // RESULT_CANCELED with no data is the return that should still lead to the register step.
        shadowOf(activity).receiveResult(browser!!.intent, Activity.RESULT_CANCELED, null)
        RegisteredMain.idle()
        val title = root.findViewById<View>(ViewIds.stepperContainer).findViewById<TextView>(R.id.stepperTitle)
        // The expected title is the step_register_title string formatted with the site's title.
        assertEquals(activity.getString(R.string.step_register_title).format(site.title), title.text.toString())

        // the empty deck's "widen the filter" link opens the filter
        val deck = RegisteredMain.deckView(activity)
        // One left swipe per card, waiting each time for topPosition to reach it + 1; for example,
        // after the third swipe (it = 2) the top is 3, and the last swipe empties the deck.
        repeat(RegisteredMain.deck(activity).itemCount) { deck.swipe(Direction.Left); waitFor { manager.topPosition == it + 1 } }
        waitFor { root.findViewById<View>(ViewIds.emptyLayout).visibility == View.VISIBLE }
        val subtitle = root.findViewById<TextView>(ViewIds.emptySubtitle)
        (subtitle.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java)[1].onClick(subtitle) }
        val started = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(IntroActivity::class.java.name, started.component!!.className)
        // The filter opens as IntroActivity with mode 1, checked against a default of 0 so a
        // missing extra fails.
        assertEquals(1, started.getIntExtra("mode", 0))
    }
}
