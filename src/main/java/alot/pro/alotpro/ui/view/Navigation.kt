/*
 * Connects an AHBottomNavigation bar to the activity's R.id.mainContent container. Picking a tab
 * replaces the fragment there and, for some tabs, records a tracking action; tab 4 also clears its
 * badge and updates stored Q&A values. Badge counts are turned into short labels per tab and shown
 * as tab notifications. The favourite and new project counts are read on the IO dispatcher and
 * then applied back in the caller's coroutine context. selectTab sets a flag so that a tab changed
 * from code is always shown, even if it is already current.
 */
package alot.pro.alotpro.ui.view

import alot.pro.alotpro.R
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.db.Project
import alot.pro.alotpro.data.tracking.Tracking
import alot.pro.alotpro.ui.fragment.NewProjectsFragment
import android.graphics.Color
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.feed.FavouriteProjectsHostFragment
import app.feed.FeedHostFragment
import app.feed.ProfileFragment
import alot.pro.alotpro.ui.fragment.FeedWikiFragment
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.aurelhubert.ahbottomnavigation.notification.AHNotification
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Tab positions: 0 feed, 1 new projects, 2 profile, 3 favourite projects, 4 useful content
class Navigation(
    private val activity: AppCompatActivity,
    private val bottomNavigation: AHBottomNavigation
) {
    /**
     * True only while selectTab is running, so the listener can tell a change made from code from
     * a user tap.
     */
    private var programmaticSelect = false
    /**
     * Zero means no date is held; tab 4 writes it to Prefs only when it is non-zero.
     */
    private var lastQaItemDate: Long = 0

    init {
        // Runs from the constructor, so the bar is styled and listening as soon as a Navigation
        // instance exists.
        setupBottomNavigation()
    }

    private fun setupBottomNavigation() {
        bottomNavigation.apply {
            titleState = AHBottomNavigation.TitleState.ALWAYS_SHOW
            defaultBackgroundColor = Color.parseColor("#f6f6f6")
            accentColor = ContextCompat.getColor(context, R.color.colorAccent)
            setNotificationTextColorResource(R.color.white)
            setNotificationBackgroundColorResource(R.color.colorAccent)
        }

        // Builds the tab items from the R.menu.navigation resource; the listener is attached only
        // afterwards.
        AHBottomNavigationAdapter(activity, R.menu.navigation)
            .setupWithBottomNavigation(bottomNavigation)

        bottomNavigation.setOnTabSelectedListener(TabSelectedListener())
    }

    inner class TabSelectedListener : AHBottomNavigation.OnTabSelectedListener {
        override fun onTabSelected(position: Int, wasSelected: Boolean): Boolean {
            // A repeat tap on the current tab returns false and changes nothing. Tab 1 and changes
            // made from code always rebuild their fragment.
            if (programmaticSelect || !wasSelected || position == 1) {
                when (position) {
                    0 -> {
                        showFragment(FeedHostFragment())
                        Tracking.addAction("ow")
                    }
                    1 -> {
                        showFragment(NewProjectsFragment())
                        Tracking.addAction("on")
                    }
                    2 -> {
                        showFragment(ProfileFragment.newInstance())
                    }
                    3 -> {
                        showFragment(FavouriteProjectsHostFragment())
                        Tracking.addAction("of")
                    }
                    4 -> {
                        if (lastQaItemDate != 0L) {
                            Prefs.qaLastItemDate = lastQaItemDate
                        }
                        // An empty notification text clears the badge on tab 4 once it is opened.
                        bottomNavigation.setNotification("", 4)
                        showFragment(FeedWikiFragment.newInstance(0))
                        Prefs.incrementQAOpenCount()
                    }
                }
                return true
            } else {
                return false
            }
        }
    }

    /**
     * Cases are tested in order, so the first match wins. Tab 0 with 25 or 150 gives "20+". Tab 2
     * with 150 gives "99+". Tab 1 with 150 gives "150", and with 1200 gives "999+". Zero or a
     * negative count gives "", which blanks the badge.
     */
    private fun formatBadgeCount(tab: Int, count: Int): String = when {
        count <= 0 -> ""
        count > 20 && tab == 0 -> "20+"
        count > 99 && tab != 1 -> "99+"
        count >= 999 -> "999+"
        else -> "$count"
    }

    private fun showBadge(tab: Int, value: String) {
        bottomNavigation.setNotification(AHNotification.Builder().setText(value).build(), tab)
        // refresh makes the bar redraw with the new notification.
        bottomNavigation.refresh()
    }

    fun isTabSelected(tab: Int) = bottomNavigation.currentItem == tab

    /**
     * Known fragment types get a fixed tag so they can be found later by that tag; any other
     * fragment is added without a tag. commitAllowingStateLoss lets the swap go through even after
     * the activity state has been saved.
     */
    fun showFragment(fragment: Fragment) {
        if (fragment is NewProjectsFragment) {
            activity.supportFragmentManager.beginTransaction()
                .replace(R.id.mainContent, fragment, "new_projects_fragment")
                .commitAllowingStateLoss()
        } else if (fragment is FavouriteProjectsHostFragment) {
            activity.supportFragmentManager.beginTransaction()
                .replace(R.id.mainContent, fragment, "favourite_projects_fragment")
                .commitAllowingStateLoss()
        } else if (fragment is FeedHostFragment) {
            activity.supportFragmentManager.beginTransaction()
                .replace(R.id.mainContent, fragment, "feed_fragment")
                .commitAllowingStateLoss()
        } else if (fragment is ProfileFragment) {
            activity.supportFragmentManager.beginTransaction()
                .replace(R.id.mainContent, fragment, "profile_fragment")
                .commitAllowingStateLoss()
        } else {
            activity.supportFragmentManager.beginTransaction()
                .replace(R.id.mainContent, fragment)
                .commitAllowingStateLoss()
        }
    }

    fun selectTab(tab: Int, animate: Boolean = true) {
        // The flag is cleared again right after setCurrentItem, so only this selection is treated
        // as coming from code.
        programmaticSelect = true
        bottomNavigation.setCurrentItem(tab, animate)
        programmaticSelect = false
    }

    /**
     * toInt truncates, so a Long or Double count is cut to an Int before it is formatted.
     */
    fun updateBadge(tab: Int, count: Number) {
        showBadge(
            tab,
            formatBadgeCount(tab, count.toInt())
        )
    }

    suspend fun updateFavoriteProjectsBadge() {
        // The database count runs on the IO dispatcher; the badge update below runs after
        // withContext returns, back in the caller's context.
        val favoriteProjectsCount = withContext(Dispatchers.IO) {
            Project.getFavoriteProjectsCountWithEnabledStatuses()
        }
        updateBadge(3, favoriteProjectsCount)
    }

    suspend fun updateNewProjectsBadge() {
        val newProjectsCount = withContext(Dispatchers.IO) {
            // The badge shows how many stored new projects there are, taken from the list's size.
            Project.getStoredNewProjects().size
        }
        updateBadge(1, newProjectsCount)
    }

    fun getLastQaItemDate(): Long = lastQaItemDate

    companion object
}
