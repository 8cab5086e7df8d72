package alot.pro.alotpro

import alot.pro.alotpro.RegisteredMain.waitFor
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.yuyakaido.android.cardstackview.CardStackLayoutManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The deck's network error while the server is down, its retry, then a card's "read more" with the description's links. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class NewProjectsDeckStatesTest {
    @get:Rule val server = StandInServer()

    @Test
    fun serverDownShowsTheErrorThenRetryLoadsAndReadMoreShowsLinks() {
        server.server.pause()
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
        val content = (ShadowDialog.getLatestDialog() as MaterialDialog).contentView!!.text as Spanned
        assertTrue(content.getSpans(0, content.length, URLSpan::class.java).isNotEmpty())
    }
}
