/*
 * Walks the feed host's posts and All pages through their FeedAdapter data and through the
 * activities that rows start. A row is reached by scrolling to its adapter index and waiting for a
 * view holder, since off-screen positions have none. Robolectric records each activity the app
 * starts, and the test builds it from the recorded intent. This way the chain from details to
 * in-page link, to FeedDeepLinkActivity, to a second details screen is followed one step at a
 * time.
 */
package alot.pro.alotpro

import alot.pro.alotpro.RegisteredMain.waitFor
import alot.pro.alotpro.model.FeedItem
import alot.pro.alotpro.ui.adapter.FeedAdapter
import alot.pro.alotpro.ui.activity.FeedDeepLinkActivity
import alot.pro.alotpro.ui.activity.FeedDetailsActivity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.feed.FeedFragment
import app.feed.FeedHostFragment
import app.store.TabPagerAdapter
import com.google.android.material.tabs.TabLayout
import org.jsoup.Jsoup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The feed tab opened on its posts page lists the stand-in's posts under their titles; a tap on a poll option votes; a
 * post opens its details, and its link to another post opens that post. The All page lists every post.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class FeedListsPostsTest {
    @get:Rule val server = StandInServer()

    @Test
    fun postsPageListsFeedItemsAndPollVotes() {
        val activity = RegisteredMain.start()
        activity.navigation.showFragment(FeedHostFragment.newInstance(TabPagerAdapter.Companion.Tab.POSTS.ordinal))
        RegisteredMain.idle()
        val host = activity.supportFragmentManager.findFragmentByTag("feed_fragment") as FeedHostFragment
        val posts = host.childFragmentManager.fragments.filterIsInstance<FeedFragment>()
            .first { it.requireArguments().getInt("tab_opening_mode") == TabPagerAdapter.Companion.Tab.POSTS.ordinal }
        val list = posts.requireView().findViewById<RecyclerView>(R.id.recycler_feed)
        val adapter = list.adapter as FeedAdapter
        waitFor { adapter.data.isNotEmpty() }
        assertEquals("the stand-in's four posts, posts only", 4, adapter.data.count { it is FeedItem })

        // The poll post is found by its data rather than by a fixed position.
        val pollAt = adapter.data.indexOfFirst { (it as FeedItem).poll != null }
        list.scrollToPosition(pollAt)
        waitFor { list.findViewHolderForAdapterPosition(pollAt) != null }
        val options = list.findViewHolderForAdapterPosition(pollAt)!!.itemView.findViewById<ViewGroup>(R.id.feedPollVariantsContainer)
        options.getChildAt(0).performClick()
        // The vote is confirmed on the adapter's poll object, which changes only after the app
        // handles the tap.
        waitFor { (adapter.data[pollAt] as FeedItem).poll!!.alreadyVoted }
        assertTrue((adapter.data[pollAt] as FeedItem).poll!!.options[0].votesCount > 12)

        // Post 501 is the one whose details are opened and searched for a link below.
        val postAt = adapter.data.indexOfFirst { (it as FeedItem).id == 501L }
        list.scrollToPosition(postAt)
        waitFor { list.findViewHolderForAdapterPosition(postAt) != null }
        val row = list.findViewHolderForAdapterPosition(postAt)!!.itemView
        assertEquals("Как составить отклик, который читают", row.findViewById<TextView>(R.id.feedTitle).text.toString())
        row.findViewById<View>(R.id.feed_open_details).performClick()
        val details = Robolectric.buildActivity(FeedDetailsActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        // The details body arrives through loadDataWithBaseURL, so the shadow's last such call
        // holds the HTML; waiting for a phrase in it shows the body has loaded.
        val page = shadowOf(details.findViewById<WebView>(R.id.webView))
        waitFor { page.lastLoadDataWithBaseURL?.data?.contains("Начните с сути задачи") == true }

        // Jsoup's attr returns the href of the first anchor whose href contains /feed/.
        val link = Jsoup.parse(page.lastLoadDataWithBaseURL.data).select("a[href*=/feed/]").attr("href")
        // Calls the page's WebViewClient the way a click on the link would; the app answers by
        // starting FeedDeepLinkActivity.
        page.webViewClient.shouldOverrideUrlLoading(details.findViewById(R.id.webView), link)
        val opened = shadowOf(details).nextStartedActivity
        assertEquals(FeedDeepLinkActivity::class.java.name, opened.component!!.className)
        Robolectric.buildActivity(FeedDeepLinkActivity::class.java, opened).setup()
        // Robolectric records starts for the whole application, so the start made by the deep-link
        // activity is read through the details activity's shadow.
        waitFor { shadowOf(details).peekNextStartedActivity() != null }
        val other = Robolectric.buildActivity(FeedDetailsActivity::class.java, shadowOf(details).nextStartedActivity).setup().get()
        assertEquals("Налоги для самозанятых", other.findViewById<TextView>(R.id.tvTitle).text.toString())

        // Selecting the All tab creates its page in the host's child fragment manager, where it is
        // looked up the same way.
        host.requireView().findViewById<TabLayout>(R.id.feedTabLayout).getTabAt(TabPagerAdapter.Companion.Tab.ALL.ordinal)!!.select()
        val all = host.childFragmentManager.fragments.filterIsInstance<FeedFragment>()
            .first { it.requireArguments().getInt("tab_opening_mode") == TabPagerAdapter.Companion.Tab.ALL.ordinal }
        val allAdapter = all.requireView().findViewById<RecyclerView>(R.id.recycler_feed).adapter as FeedAdapter
        waitFor { allAdapter.data.isNotEmpty() }
        // Compared as a list, so both the set of posts and their order on the All page matter.
        assertEquals(listOf(501L, 502L, 503L, 504L), allAdapter.data.filterIsInstance<FeedItem>().map { it.id })
    }
}
