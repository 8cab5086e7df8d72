/*
 * Opens the feed host on its FAQ tab and finds the FeedFragment page whose tab_opening_mode
 * argument matches. The FAQ rows are then checked through that page's FeedAdapter data. Opening a
 * row starts FaqActivity for a result; the test builds that activity itself from the recorded
 * intent and passes its result back to the main activity, which updates the unread flag. The
 * second FAQ is opened with the server paused, to reach the error view.
 */
package alot.pro.alotpro

import alot.pro.alotpro.RegisteredMain.waitFor
import alot.pro.alotpro.model.FaqElement
import alot.pro.alotpro.ui.activity.FaqActivity
import alot.pro.alotpro.ui.adapter.FeedAdapter
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.feed.FeedFragment
import app.feed.FeedHostFragment
import app.store.TabPagerAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The feed's FAQ page lists the stand-in's unread FAQs; one opened and read comes back marked read; one opened while the
 * server is down says it failed to load.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class FeedFaqReadTest {
    @get:Rule val server = StandInServer()

    @Test
    fun openedFaqIsMarkedRead() {
        val activity = RegisteredMain.start()
        // The tab's ordinal serves both as the index passed to newInstance and as the argument
        // that identifies the page.
        val faqTab = TabPagerAdapter.Companion.Tab.FAQ.ordinal
        activity.navigation.showFragment(FeedHostFragment.newInstance(faqTab))
        RegisteredMain.idle()
        val host = activity.supportFragmentManager.findFragmentByTag("feed_fragment") as FeedHostFragment
        val page = host.childFragmentManager.fragments.filterIsInstance<FeedFragment>()
            .first { it.requireArguments().getInt("tab_opening_mode") == faqTab }
        val list = page.requireView().findViewById<RecyclerView>(R.id.recycler_feed)
        val adapter = list.adapter as FeedAdapter
        // Waits for data and for a bound first row, because the click below needs a view holder.
        waitFor { adapter.data.isNotEmpty() && list.findViewHolderForAdapterPosition(0) != null }
        assertEquals(3, adapter.data.count { it is FaqElement && it.unread })

        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.faq_layout).performClick()
        // Robolectric only records the start, so FaqActivity is built by hand from the recorded
        // intent.
        val started = shadowOf(activity).nextStartedActivityForResult
        val faq = Robolectric.buildActivity(FaqActivity::class.java, started.intent).setup().get()
        // A visible web view is taken as the FAQ having loaded.
        waitFor { faq.findViewById<View>(R.id.web_view).visibility == View.VISIBLE }
        faq.finish()
        // Without passing FaqActivity's result code and intent back, the first entry would stay
        // unread.
        shadowOf(activity).receiveResult(started.intent, shadowOf(faq).resultCode, shadowOf(faq).resultIntent)
        RegisteredMain.idle()
        assertFalse((adapter.data[0] as FaqElement).unread)
        // Only the opened FAQ changes; every other entry is still unread.
        assertTrue(adapter.data.drop(1).all { (it as FaqElement).unread })

        server.server.pause()
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.faq_layout).performClick()
        // Same flow as above, but no result is passed back, because only the error view is
        // checked.
        val failing = Robolectric.buildActivity(FaqActivity::class.java, shadowOf(activity).nextStartedActivityForResult.intent).setup().get()
        val error = failing.findViewById<TextView>(R.id.error_text)
        waitFor { error.visibility == View.VISIBLE }
        assertTrue(error.text.isNotBlank())
    }
}
