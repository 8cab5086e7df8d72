/*
 * Builds a ViewPager of four pages with custom tab views that carry badges, keeps pager and tabs
 * in step, and fetches the FAQ and posts counts through AsyncClient on the main dispatcher. Pages
 * call refreshBadges after pull to refresh and refreshTab after a change the other pages must
 * show. Each fetch sets its badge and asks MainActivity to update its feed badge only when the
 * answer is OK and the fragment is still added.
 */
package app.feed

import alot.pro.alotpro.R
import alot.pro.alotpro.asyncapiv2.AsyncClient
import alot.pro.alotpro.asyncapiv2.request.GetFaqUnreadCountRequest
import alot.pro.alotpro.asyncapiv2.request.GetFeedCountRequest
import alot.pro.alotpro.asyncapiv2.response.GetFaqUnreadCountResponse
import alot.pro.alotpro.asyncapiv2.response.GetFeedCountResponse
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.enums.ResponseCode
import alot.pro.alotpro.ui.activity.MainActivity
import alot.pro.alotpro.ui.view.NotificationBadge
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.store.TabPagerAdapter
import app.store.TabPagerAdapter.Companion.Tab
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The feed tab of the main screen: the all / FAQ / posts / useful pages under a tab bar. The FAQ
 * tab shows the unread FAQ count, the posts tab the posts newer than Prefs.lastFeedTime.
 */
class FeedHostFragment : Fragment() {

    /**
     * This order sets the tab positions; setTabBadge looks tabs up by Tab.ordinal, so it must
     * match the Tab enum.
     */
    private val tabTitles = intArrayOf(R.string.feed_tab_all, R.string.feed_tab_faq, R.string.feed_tab_posts, R.string.feed_tab_useful)

    companion object {
        // The chosen tab is stored under tab_opening_mode and read back in onViewCreated.
        fun newInstance(tabPosition: Int) = FeedHostFragment().apply {
            arguments = Bundle().apply { putInt("tab_opening_mode", tabPosition) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_feed_host, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val pager = view.findViewById<ViewPager>(R.id.feedViewPager)
        val tabLayout = view.findViewById<TabLayout>(R.id.feedTabLayout)
        pager.adapter = TabPagerAdapter(childFragmentManager)
        // With four titles this is 3, so every page stays alive off screen.
        pager.offscreenPageLimit = tabTitles.size - 1
        // Custom tab views supply the feedTabBadge that setTabBadge fills.
        tabTitles.forEach { title ->
            val tabView = layoutInflater.inflate(R.layout.tab_item_feed, tabLayout, false)
            tabView.findViewById<TextView>(R.id.feedTabTitle).setText(title)
            tabLayout.addTab(tabLayout.newTab().setCustomView(tabView))
        }
        pager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        tabLayout.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(pager))
        // Without arguments the first tab opens.
        pager.currentItem = arguments?.getInt("tab_opening_mode", 0) ?: 0

        // Badges load only after the tab views exist, because setTabBadge finds them through the
        // view.
        reload()
    }

    /**
     * Null before the view is created or after it is gone, so callers then do nothing.
     */
    private fun pagerAdapter() = view?.findViewById<ViewPager>(R.id.feedViewPager)?.adapter as TabPagerAdapter?

    private fun setTabBadge(tab: Tab, count: Int) {
        // Any missing link in this chain skips the update silently.
        view?.findViewById<TabLayout>(R.id.feedTabLayout)?.getTabAt(tab.ordinal)?.customView
            ?.findViewById<NotificationBadge>(R.id.feedTabBadge)?.setCount(count)
    }

    /**
     * Pull to refresh on a page: the badges are loaded again and the page reloads its list.
     */
    fun refreshBadges(tabPosition: Int) {
        reload()
        // Does not wait for the badge requests, which run in their own coroutines.
        pagerAdapter()?.updateFilter(true, tabPosition)
    }

    /**
     * Loads both tab badges and the feed badge of the bottom navigation.
     */
    fun reload() {
        // The two requests run concurrently, with no order between them.
        updateFeedBadge()
        updateFaqBadge()
    }

    /**
     * A change made in one page (a FAQ read) is shown by the other pages once they are rebuilt.
     */
    fun refreshTab(tabPosition: Int) {
        val adapter = pagerAdapter() ?: return
        // Every page but the caller is refreshed: a change on tab 1 refreshes 0, 2 and 3.
        for (position in 0 until adapter.count) {
            if (position != tabPosition) adapter.refreshTab(position)
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * GlobalScope outlives the fragment, hence the isAdded check after the request; a null or
     * non-OK answer leaves the badge as it was.
     */
    fun updateFaqBadge() = GlobalScope.launch(Dispatchers.Main) {
        val response = AsyncClient.get(GetFaqUnreadCountRequest(), GetFaqUnreadCountResponse::class.java)
        if (response?.responseCode == ResponseCode.OK && isAdded) {
            setTabBadge(Tab.FAQ, response.count)
            (activity as? MainActivity)?.updateBadgeFeed()
        }
    }

    fun updateFeedBadge() = GlobalScope.launch(Dispatchers.Main) {
        // Prefs.lastFeedTime is read at call time, so a reload after it changes yields the new
        // count.
        val response = AsyncClient.get(GetFeedCountRequest(Prefs.lastFeedTime), GetFeedCountResponse::class.java)
        if (response?.responseCode == ResponseCode.OK && isAdded) {
            setTabBadge(Tab.POSTS, response.count)
            (activity as? MainActivity)?.updateBadgeFeed()
        }
    }
}
