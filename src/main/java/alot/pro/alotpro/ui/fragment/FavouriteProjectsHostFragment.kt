/*
 * Shows favourite projects in a tabbed pager, together with this week's and this month's earnings,
 * the user's avatar and a sync status line. On view creation it wires the click handlers, zeroes
 * both salary texts, builds the pager and tabs, then loads the avatar and both salaries; user
 * changes repeat the last two steps. Between resume and pause it listens on the default EventBus
 * and RAMStore, so sticky sync and site events drive the status animation, project replacement and
 * pager rebuilds. Public status methods adjust the adapter's per-tab counts, resort the tabs and
 * rebuild every custom tab view.
 */
package alot.pro.alotpro.ui.fragment

import alot.pro.alotpro.R
import alot.pro.alotpro.ViewIds
import alot.pro.alotpro.AppUtils
import alot.pro.alotpro.apiV2.events.SyncFinishedEvent
import alot.pro.alotpro.apiV2.events.SyncStarted
import alot.pro.alotpro.asyncapiv2.AsyncClient
import alot.pro.alotpro.asyncapiv2.request.GetProjectsSalaryRequest
import alot.pro.alotpro.asyncapiv2.response.GetProjectsSalaryResponse
import alot.pro.alotpro.callbacks.Dismissible
import alot.pro.alotpro.data.Analytics
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.RAMStore
import alot.pro.alotpro.data.tracking.Tracking
import alot.pro.alotpro.enums.FavoriteStatus
import alot.pro.alotpro.enums.ProjectsSalaryPeriod
import alot.pro.alotpro.site.SiteEventHolder
import alot.pro.alotpro.ui.activity.MainActivity
import alot.pro.alotpro.ui.activity.SalaryProjectsDetailedActivity
import alot.pro.alotpro.ui.adapter.FavouriteProjectsPagerAdapter
import alot.pro.alotpro.ui.dialog.SocialAuthDialog
import alot.pro.alotpro.ui.view.NotificationBadge
import alot.pro.alotpro.util.AppFormatter

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import c.h.k.y

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.tabs.TabLayout

import de.hdodenhof.circleimageview.CircleImageView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FavouriteProjectsHostFragment() : LoadingBaseFragment(),
    Dismissible {
    // Receive time of the last handled sync event; older sticky events are dropped
    private var lastReceiveTime: Long = 0
    companion object {
        fun newInstance(): FavouriteProjectsHostFragment {
            return FavouriteProjectsHostFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // onCreateView runs each time the view is rebuilt, so this open action is logged again
        // after returning from the back stack.
        Analytics.onAction(Analytics.TYPE.AndroidOpenFavorites)

        return inflater.inflate(R.layout.fragment_favourite_projects, container, false)
    }

    /**
     * Mirrors onResume, so the bus and user-change subscriptions exist only while resumed; sticky
     * events posted while paused are delivered on the next register.
     */
    override fun onPause() {
        super.onPause()
        RAMStore.unsubscribeFromUserChanges(this)
        EventBus.getDefault().unregister(this)
    }

    /**
     * Opens SocialAuthDialog through the host activity's fragment manager; nothing happens when no
     * activity is attached.
     */
    private fun showInfoDialog(view: View) {
        lifecycleActivity?.apply {
            SocialAuthDialog().show(supportFragmentManager, "")
        }
    }

    private fun openFavouritesWiki(view: View) {
        val url: String = getString(R.string.wiki_favourites_why)
        // Returns early when detached, before the tracking action is recorded.
        val activity = lifecycleActivity ?: return
        AppUtils.openInBrowser(activity, url)
        Tracking.addAction("l")
    }

    /**
     * Reflects the last value passed to showSyncAnimation.
     */
    private var syncing: Boolean = false
    /**
     * Holds the dot animation coroutine; each showSyncAnimation call cancels it first, so only one
     * loop writes the status text.
     */
    private var syncJob: Job? = null

    override fun onResume() {
        super.onResume()
        // Registering makes EventBus hand over any stored sticky SyncStarted, SyncFinishedEvent or
        // SiteEventHolder right away, so a sync begun while paused still shows.
        EventBus.getDefault().register(this)
        RAMStore.subscribeToUserChanges(this)
        Analytics.saveTimeSeen()
    }

    /**
     * Must run after the pager adapter is set, because createTabView reads titles and counts from
     * it; throws if the fragment has no view.
     */
    private fun setTabViews() {
        val tabs = view?.findViewById<TabLayout>(ViewIds.tabLayout)!!
        for (i in 0 until tabs.tabCount) {
            tabs.getTabAt(i)?.setCustomView(createTabView(i))
        }
    }

    private fun loadAvatar() {
        if (Prefs.isLoggedIn && RAMStore.user != null) {
            // A logged-in user without an avatar URL returns here and keeps whatever image is
            // already shown.
            val avatarUrl: String = RAMStore.user!!.avatarUrl ?: return
            val avatarViewOverlay = view?.findViewById<CircleImageView>(ViewIds.avatarView)!!

            Glide.with(avatarViewOverlay.context)
                .load(avatarUrl)
                .apply(RequestOptions().R(R.drawable.ic_businessman_avatar))
                .into(avatarViewOverlay)
        } else {
            view?.findViewById<CircleImageView>(ViewIds.avatarView)!!
                .setImageResource(R.drawable.ic_businessman_avatar)
        }
    }

    /**
     * Order matters: the salary texts read 0 until loadSalaries finishes, and setupViewPager must
     * come before anything that reads the adapter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.view?.findViewById<TextView>(ViewIds.salaryDetailsButton)!!.setOnClickListener { openSalaryDetails(it) }
        this.view?.findViewById<CircleImageView>(ViewIds.avatarView)!!.setOnClickListener { showInfoDialog(it) }
        this.view?.findViewById<TextView>(ViewIds.favouritesWikiLink)!!.setOnClickListener { openFavouritesWiki(it) }
        this.view?.findViewById<TextView>(ViewIds.monthSalaryText)?.text = AppFormatter.formatPriceWithCurrency(0f)
        this.view?.findViewById<TextView>(ViewIds.weekSalaryText)?.text = AppFormatter.formatPriceWithCurrency(0f)
        // Hides the status line; the dot loop started here ends once the text's alpha reaches 0.
        showSyncAnimation(false)
        bindViews(this.view?.findViewById<View>(ViewIds.rootView)!!)
        setupViewPager()
        loadAvatar()
        loadSalaries()
    }

    /**
     * Builds a new adapter on every call; setupWithViewPager creates plain tabs from it, which
     * setTabViews then replaces with custom views.
     */
    private fun setupViewPager() {
        showLoading()
        val adapter = FavouriteProjectsPagerAdapter(childFragmentManager)
        view?.findViewById<ViewPager>(ViewIds.viewPager)!!.adapter = adapter

        val tabLayout = view?.findViewById<TabLayout>(ViewIds.tabLayout)!!
        tabLayout.setupWithViewPager(view?.findViewById<ViewPager>(ViewIds.viewPager))

        setTabViews()

        hideLoading()
    }

    override fun onUserChanged() {
        // Runs on the main dispatcher so the view updates happen on the UI thread, whichever
        // thread delivers the callback.
        GlobalScope.launch(Dispatchers.Main) {
            loadAvatar()
            loadSalaries()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showSyncAnimation(showSync: Boolean) {
        // The loop below captures showSync: with true it never stops by itself and ends only when
        // the next call or onDestroy cancels syncJob; with false it ends once the text's alpha
        // reads exactly 0.
        syncing = showSync
        val t = getString(R.string.server_synchronization_ongoing)
        syncJob?.cancel()

        // With no view it returns here, after the previous job has already been cancelled.
        val toggleView = view?.findViewById<TextView>(ViewIds.syncStatusText) ?: return
        y.d(toggleView).a(if (showSync) 1f else 0f).g(2000).m()

        // Cycles 0..3 trailing dots until the status text is faded out
        syncJob = GlobalScope.launch(Dispatchers.Main) {
            var dotCount = 0
            while (true) {
                if (!showSync && view?.findViewById<TextView>(ViewIds.syncStatusText)?.alpha == 0f) {
                    break
                }

                delay(200)
                // dotCount cycles 1, 2, 3, 0 every 200 ms, so the text shows one, two, three dots,
                // then none, and repeats.
                dotCount++
                if (dotCount > 3) dotCount = 0

                view?.findViewById<TextView>(ViewIds.syncStatusText)?.text = t + ".".repeat(dotCount)
            }
        }
    }

    /**
     * Used when a project leaves the favourites: lowers its status count and the all count,
     * removes it by internal id, refreshes the current page and resorts the tabs; throws without a
     * view or with another adapter type.
     */
    fun updateProjectStatus(projectStatus: FavoriteStatus, internalId: Long) {
        val pager = view?.findViewById<ViewPager>(ViewIds.viewPager)!!
        val adapter = pager.adapter as FavouriteProjectsPagerAdapter
        adapter.decrementCount(projectStatus)
        adapter.decrementAllCount()
        adapter.removeProjectByInternalId(internalId)
        val index = pager.currentItem
        adapter.refreshTabIfChanged(index, projectStatus)
        adapter.refreshAllTab(index)
        refreshTabs()
    }

    /**
     * Moves one count from oldStatus to newStatus, e.g. none to viewed lowers none by 1 and raises
     * viewed by 1; the total is unchanged, so the all tab is left as is.
     */
    fun onFavoriteStatusChanged(oldStatus: FavoriteStatus, newStatus: FavoriteStatus) {
        val pager = view?.findViewById<ViewPager>(ViewIds.viewPager)!!
        val adapter = pager.adapter as FavouriteProjectsPagerAdapter
        adapter.incrementCount(newStatus)
        adapter.decrementCount(oldStatus)
        val index = pager.currentItem
        adapter.refreshTabIfChanged(index, oldStatus)
        adapter.refreshTabIfChanged(index, newStatus)
        refreshTabs()
    }

    /**
     * Same count move as onFavoriteStatusChanged(none, viewed).
     */
    fun markAsViewed() {
        val pager = view?.findViewById<ViewPager>(ViewIds.viewPager)!!
        val adapter = pager.adapter as FavouriteProjectsPagerAdapter
        adapter.decrementCount(FavoriteStatus.none)
        adapter.incrementCount(FavoriteStatus.viewed)
        val index = pager.currentItem
        adapter.refreshTabIfChanged(index, FavoriteStatus.none)
        adapter.refreshTabIfChanged(index, FavoriteStatus.viewed)
        refreshTabs()
    }

    /**
     * notifyDataSetChanged makes the linked TabLayout repopulate its tabs in the new order, which
     * discards the custom views, so setTabViews must follow.
     */
    private fun refreshTabs() {
        val pager = view?.findViewById<ViewPager>(ViewIds.viewPager)!!
        (pager.adapter as FavouriteProjectsPagerAdapter).apply {
            resortTabs()
            notifyDataSetChanged()
        }
        setTabViews()
    }

    /**
     * Takes the index-th key as the title and the index-th value as the badge, e.g. sorted tabs
     * {All=5, New=2} at index 1 give title New with badge 2, so the map's order must match the
     * pager's page order.
     */
    private fun createTabView(index: Int): View {
        @SuppressLint("InflateParams")
        val tabView = LayoutInflater.from(lifecycleActivity)
            .inflate(R.layout.tab_item_favourite_projects, null)

        val pager = view?.findViewById<ViewPager>(ViewIds.viewPager)!!
        val sortedTabs = (pager.adapter as FavouriteProjectsPagerAdapter).getSortedTabs()
        // Both lists are copied on each call; an index past the map's size throws.
        val key = sortedTabs.keys.toList()[index]
        val value = sortedTabs.values.toIntArray()[index]
        val titleView: TextView = tabView.findViewById(R.id.tab_title)
        val badgeView: NotificationBadge? = tabView.findViewById(R.id.badge_view)

        badgeView?.setNumber(value)
        titleView.text = key

        return tabView
    }

    /**
     * The project list is replaced whenever the event asks for it, even when the timestamp check
     * below then drops the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun syncFinished(event: SyncFinishedEvent) {
        val items = event.items
        if (event.needReplace && items != null) {
            val pager = view?.findViewById<ViewPager>(ViewIds.viewPager)!!
            val adapter = pager.adapter as FavouriteProjectsPagerAdapter
            adapter.setProjects(items)
        }

        // Events not newer than the last handled one are ignored and their sticky copy removed;
        // with lastReceiveTime 1000, an event at 1000 is dropped, while one at 1200 is handled and
        // stored as 1200.
        if (lastReceiveTime >= event.receiveTime) {
            EventBus.getDefault().removeStickyEvent(SyncFinishedEvent::class.java)
            return
        }

        lastReceiveTime = event.receiveTime

        showSyncAnimation(false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun syncStarted(event: SyncStarted) {
        // Shares lastReceiveTime with syncFinished, so a start event older than the last handled
        // finish is dropped too.
        if (lastReceiveTime >= event.receiveTime) {
            EventBus.getDefault().removeStickyEvent(SyncStarted::class.java)
            return
        }

        lastReceiveTime = event.receiveTime

        showSyncAnimation(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun updateAdapterRequested(event: SiteEventHolder) {
        // Rebuilds the pager and refreshes the navigation badge; the cast assumes the host
        // activity is MainActivity.
        GlobalScope.launch(Dispatchers.Main) {
            setupViewPager()
            val navigation = (lifecycleActivity as MainActivity).getNavigation()
            navigation.updateFavoriteProjectsBadge()
        }
        // Removed right away, before the launched block runs, so the sticky event is not
        // redelivered on the next register.
        EventBus.getDefault().removeStickyEvent(SiteEventHolder::class.java)
    }

    /**
     * Requests the week total, then the month total, and fills both texts only after both replies
     * arrive; returns the Job so callers can wait on or cancel it.
     */
    fun loadSalaries(withProgress: Boolean = false): Job {
        return GlobalScope.launch(Dispatchers.Main) {
            if (withProgress) {
                showSyncAnimation(true)
            }
            val salaryThisWeek = AsyncClient.get(
                GetProjectsSalaryRequest(
                    AppUtils.getPeriodStartTime(
                        ProjectsSalaryPeriod.WEEK
                    )
                ), GetProjectsSalaryResponse::class.java)
            val salaryThisMonth = AsyncClient.get(
                GetProjectsSalaryRequest(
                    AppUtils.getPeriodStartTime(
                        ProjectsSalaryPeriod.MONTH
                    )
                ), GetProjectsSalaryResponse::class.java)

            // Skips all view updates when the fragment is no longer resumed.
            if (!isResumed) return@launch
            view?.findViewById<TextView>(ViewIds.monthSalaryText)?.text =
                AppFormatter.formatPriceWithCurrency(salaryThisMonth?.count ?: 0f)
            var string: String =
                resources.getString(R.string.favourite_projects_you_earned_this_month)
            // The label resource is a format string that gets the current month name.
            string = java.lang.String.format(string, AppFormatter.getMonthName())
            view?.findViewById<TextView>(ViewIds.monthSalaryLabel)?.text = string
            view?.findViewById<TextView>(ViewIds.weekSalaryText)?.text =
                AppFormatter.formatPriceWithCurrency(salaryThisWeek?.count ?: 0f)

            if (withProgress) {
                showSyncAnimation(false)
            }
        }
    }

    private fun openSalaryDetails(view: View) {
        startActivity(Intent(lifecycleActivity, SalaryProjectsDetailedActivity::class.java))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the dot loop so it no longer touches the view after the fragment is destroyed.
        syncJob?.cancel()
        Analytics.timeSeen(Analytics.TYPE.AndroidLeftFavorites)
    }
}
