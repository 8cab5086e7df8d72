/*
 * Shows favourite projects in a tabbed pager with a count badge on each tab, weekly and monthly
 * salary totals, the user's avatar and a fading sync-status label. onViewCreated wires the click
 * handlers, zeroes the totals, builds the pager from a FavouritesPagerAdapter linked to the
 * TabLayout, loads the avatar and fetches salaries. The status-change methods adjust the adapter's
 * per-status counts, refresh the affected pages, then re-sort and rebuild the tab views. EventBus
 * handlers, registered in onResume and removed in onPause, drive the sync label, and lastSyncTime
 * makes them drop stale sticky events. The label's dot animation runs in the coroutine held in
 * scope.
 */
package app.feed

import alot.pro.alotpro.R
import alot.pro.alotpro.apiV2.events.SyncFinishedEvent
import alot.pro.alotpro.apiV2.events.SyncStarted
import alot.pro.alotpro.asyncapiv2.AsyncClient
import alot.pro.alotpro.asyncapiv2.request.GetProjectsSalaryRequest
import alot.pro.alotpro.asyncapiv2.response.GetProjectsSalaryResponse
import alot.pro.alotpro.data.Analytics
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.RAMStore
import alot.pro.alotpro.data.tracking.Tracking
import alot.pro.alotpro.enums.FavoriteStatus
import alot.pro.alotpro.enums.ProjectsSalaryPeriod
import alot.pro.alotpro.ui.activity.MainActivity
import alot.pro.alotpro.ui.activity.SalaryProjectsDetailedActivity
import alot.pro.alotpro.ui.view.NotificationBadge
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.viewpager.widget.ViewPager
import app.AppUtils
import app.ResourceIds
import alot.pro.alotpro.site.SiteEventHolder
import app.social.auth.CloseListener
import app.store.FavouritesPagerAdapter
import app.text.FormatUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.tabs.TabLayout
import dialogs.SocialAuthDialog
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FavouriteProjectsHostFragment : LoadingFragment(), CloseListener {

    /**
     * Receive time of the last sync event accepted by either handler; both handlers drop any event
     * whose receiveTime is not greater than it.
     */
    private var lastSyncTime: Long = 0
    /**
     * Dot-animation coroutine; setSyncAnimation cancels it before starting a new one, and
     * onDestroy cancels it.
     */
    private var scope: Job? = null
    /**
     * Set by setSyncAnimation to the last requested state.
     */
    private var needToShowAnimation = false

    @SuppressLint("InflateParams")
    private fun createTabView(position: Int): View {
        val context = requireActivity()
        val pager = requireView().findViewById<ViewPager>(ResourceIds.viewPager)
        val adapter = pager.adapter as FavouritesPagerAdapter
        val sortedTabs = adapter.tabCounts
        val list = sortedTabs.keys.toList()
        val values = sortedTabs.values.toIntArray()

        // Inflated with a null parent because TabLayout attaches it as the tab's custom view,
        // which is why the lint check is suppressed above.
        val tabView = LayoutInflater.from(context).inflate(R.layout.tab_item_favourite_projects, null)
        val title = tabView.findViewById<TextView>(R.id.tab_title)
        val badge = tabView.findViewById<NotificationBadge>(R.id.badge_view)

        // The badge may be absent from the layout, so the count is set only when it is found.
        badge?.setNumber(values[position])
        title.text = list[position]

        return tabView
    }

    /**
     * Runs on the main dispatcher and requests the week total, then the month total, each from the
     * start of its period. A missing response shows as 0. Views are written only while the
     * fragment is resumed, otherwise the results are discarded. Returns the Job so callers can
     * wait on it or cancel it.
     */
    fun loadSalaries(needSyncAnim: Boolean = false): Job {
        return GlobalScope.launch(Dispatchers.Main) {
            if (needSyncAnim) {
                setSyncAnimation(true)
            }
            val gson = AsyncClient.get(GetProjectsSalaryRequest(AppUtils.getPeriodStartMillis(ProjectsSalaryPeriod.WEEK)), GetProjectsSalaryResponse::class.java)
            val gson2 = AsyncClient.get(GetProjectsSalaryRequest(AppUtils.getPeriodStartMillis(ProjectsSalaryPeriod.MONTH)), GetProjectsSalaryResponse::class.java)
            if (isResumed) {
                requireView().findViewById<TextView>(ResourceIds.monthTotalText)?.text = FormatUtils.formatPrice(gson2?.count ?: 0.0f)
                requireView().findViewById<TextView>(ResourceIds.monthEarnedLabel)?.let { label ->
                    val myome: String = resources.getString(R.string.favourite_projects_you_earned_this_month)
                    // The string resource is a format pattern whose placeholder receives the
                    // current month's name.
                    label.text = String.format(myome, FormatUtils.getCurrentMonthName())
                }
                requireView().findViewById<TextView>(ResourceIds.weekTotalText)?.text = FormatUtils.formatPrice(gson?.count ?: 0.0f)
                if (needSyncAnim) {
                    setSyncAnimation(false)
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setSyncAnimation(start: Boolean) {
        this.needToShowAnimation = start
        val ongoing = getString(R.string.server_synchronization_ongoing)
        scope?.cancel()
        val syncText = view?.findViewById<TextView>(ResourceIds.syncText) ?: return
        ViewCompat.animate(syncText).alpha(if (start) 1.0f else 0.0f).setDuration(2000L).start()
        scope = GlobalScope.launch(Dispatchers.Main) {
            // i goes 1, 2, 3, 0 on successive 200 ms ticks, so one full dot cycle takes 800 ms.
            // With start true the loop ends only on cancellation. With start false it ends once
            // the fade reaches alpha 0.
            var i = 0
            // Cycles zero to three dots after the text until the label has faded out
            while (start || view?.findViewById<TextView>(ResourceIds.syncText)?.alpha != 0.0f) {
                delay(200)
                i += 1
                if (i > 3) {
                    i = 0
                }
                val text = ongoing + ".".repeat(i)
                view?.findViewById<TextView>(ResourceIds.syncText)?.let { it.text = text }
            }
        }
    }

    /**
     * Creates a fresh adapter on each call, discarding the old pages and counts.
     * setupWithViewPager builds the tabs from that adapter. The loading overlay needs
     * bindLoadingViews to have run first.
     */
    private fun setupViewPager() {
        showLoading()
        val adapter = FavouritesPagerAdapter(childFragmentManager)
        requireView().findViewById<ViewPager>(ResourceIds.viewPager).let {
            it.adapter = adapter
            requireView().findViewById<TabLayout>(ResourceIds.tabLayout).setupWithViewPager(it)
        }
        // Custom views must be applied after setupWithViewPager, because linking recreates the
        // tabs.
        setupTabIcons()
        hideLoading()
    }

    private fun setupTabIcons() {
        val layout = requireView().findViewById<TabLayout>(ResourceIds.tabLayout)
        for (i in 0 until layout.tabCount) {
            layout.getTabAt(i)?.customView = createTabView(i)
        }
    }

    /**
     * Counts are sorted before notifyDataSetChanged so the rebuilt tabs follow the sorted order.
     * Custom views are reapplied because a TabLayout linked to a pager repopulates its tabs when
     * the adapter changes.
     */
    private fun refreshTabs() {
        val viewPager = requireView().findViewById<ViewPager>(ResourceIds.viewPager)
        val adapter = viewPager.adapter as FavouritesPagerAdapter
        adapter.sortTabCounts()
        adapter.notifyDataSetChanged()
        setupTabIcons()
    }

    private fun showFavouritesDialog(view: View) {
        // Shows the sign-in dialog with an empty tag, only while attached to an activity.
        activity?.let { SocialAuthDialog().show(it.supportFragmentManager, "") }
    }

    private fun showFavouritesInfo(view: View) {
        // The string is resolved before the attachment check. The tracking action is recorded only
        // when the browser is opened.
        val url = getString(R.string.wiki_favourites_why)
        val activity = activity ?: return
        AppUtils.openInBrowser(activity, url)
        Tracking.addAction("l")
    }

    private fun openSalaryDetails(view: View) {
        startActivity(Intent(activity, SalaryProjectsDetailedActivity::class.java))
    }

    /**
     * Moves one project from the none tab to the viewed tab, for example none 5 and viewed 2
     * become 4 and 3. Then it asks the adapter to refresh the current page for each of the two
     * statuses and re-sorts the tabs.
     */
    fun markProjectsViewed() {
        val pager = requireView().findViewById<ViewPager>(ResourceIds.viewPager)
        val adapter = pager.adapter as FavouritesPagerAdapter
        adapter.decrementTab(FavoriteStatus.none)
        adapter.incrementTab(FavoriteStatus.viewed)
        val position = pager.currentItem
        adapter.refreshTabIfChanged(position, FavoriteStatus.none)
        adapter.refreshTabIfChanged(position, FavoriteStatus.viewed)
        this.refreshTabs()
    }

    /**
     * Same bookkeeping for any status pair: the new status is incremented before the old one is
     * decremented, and the current page is refreshed for both.
     */
    fun onFavoriteStatusChanged(oldStatus: FavoriteStatus, newStatus: FavoriteStatus) {
        val pager = requireView().findViewById<ViewPager>(ResourceIds.viewPager)
        val adapter = pager.adapter as FavouritesPagerAdapter
        adapter.incrementTab(newStatus)
        adapter.decrementTab(oldStatus)
        val position = pager.currentItem
        adapter.refreshTabIfChanged(position, oldStatus)
        adapter.refreshTabIfChanged(position, newStatus)
        this.refreshTabs()
    }

    /**
     * A logged-in user with an avatar URL gets it loaded by Glide, with the default drawable as
     * placeholder. A logged-in user with a null URL leaves the view unchanged. Otherwise the
     * default drawable is shown directly.
     */
    private fun loadAvatar() {
        if (Prefs.isLoggedIn && RAMStore.getUser() != null) {
            val url = RAMStore.getUser()!!.avatarUrl
            if (url != null) {
                val avatar = requireView().findViewById<CircleImageView>(ResourceIds.avatarView)
                Glide.with(avatar.context).load(url).apply(RequestOptions().placeholder(R.drawable.ic_businessman_avatar)).into(avatar)
            }
            return
        }
        requireView().findViewById<CircleImageView>(ResourceIds.avatarView).setImageResource(R.drawable.ic_businessman_avatar)
    }

    /**
     * Removes a project from the lists: decrements its status tab and the all tab, drops it by id,
     * then refreshes the current page for that status and the first page before re-sorting.
     */
    fun updateProjectStatus(projectStatus: FavoriteStatus, projectId: Long) {
        val pager = requireView().findViewById<ViewPager>(ResourceIds.viewPager)
        val adapter = pager.adapter as FavouritesPagerAdapter
        adapter.decrementTab(projectStatus)
        adapter.decrementAllTab()
        adapter.removeProjectById(projectId)
        val position = pager.currentItem
        adapter.refreshTabIfChanged(position, projectStatus)
        adapter.refreshFirstPage(position)
        this.refreshTabs()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the dot loop so it no longer touches the label after destruction.
        scope?.cancel()
        Analytics.timeSeen(Analytics.TYPE.AndroidLeftFavorites)
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the registration in onResume. Sticky events posted while paused are delivered
        // on the next register.
        RAMStore.unsubscribeFromUserChanges(this)
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Logged on every view creation, including recreation after returning from the back stack.
        Analytics.onAction(Analytics.TYPE.AndroidOpenFavorites)
        return inflater.inflate(R.layout.fragment_favourite_projects, container, false)
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
        RAMStore.subscribeToUserChanges(this)
        Analytics.saveTimeSeen()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(ResourceIds.salaryDetailsButton).setOnClickListener { this.openSalaryDetails(it) }
        requireView().findViewById<CircleImageView>(ResourceIds.avatarView).setOnClickListener { this.showFavouritesDialog(it) }
        requireView().findViewById<TextView>(ResourceIds.favouritesInfoButton).setOnClickListener { this.showFavouritesInfo(it) }
        requireView().findViewById<TextView>(ResourceIds.monthTotalText)?.text = FormatUtils.formatPrice(0.0f)
        requireView().findViewById<TextView>(ResourceIds.weekTotalText)?.text = FormatUtils.formatPrice(0.0f)
        // Starts a fade to 0, which hides the label. Its dot loop ends once the fade completes.
        setSyncAnimation(false)
        // Must precede setupViewPager, which shows and hides the loading overlay.
        bindLoadingViews(requireView().findViewById<CoordinatorLayout>(ResourceIds.rootLayout))
        this.setupViewPager()
        this.loadAvatar()
        this.loadSalaries(false)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun syncFinished(event: SyncFinishedEvent) {
        // Replacement of the pager's projects runs after the staleness check, so a sticky
        // event that is dropped does not replace the items.
        // Sticky events that are not newer than the last handled one are dropped
        if (this.lastSyncTime >= event.receiveTime) {
            // Removing the stale sticky event stops it from being redelivered on the next
            // register.
            EventBus.getDefault().removeStickyEvent(SyncFinishedEvent::class.java)
            return
        }
        this.lastSyncTime = event.receiveTime
        // Items are replaced only when the event asks for it and carries a non-null list.
        if (event.needReplace && event.items != null) {
            val pager = requireView().findViewById<ViewPager>(ResourceIds.viewPager)
            (pager.adapter as FavouritesPagerAdapter).setProjects(event.items!!)
        }
        this.setSyncAnimation(false)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun syncStarted(event: SyncStarted) {
        // Shares lastSyncTime with syncFinished, so a start event not newer than an accepted
        // finish is dropped. For example, after a finish at 100, a start at 90 is ignored.
        if (this.lastSyncTime >= event.receiveTime) {
            EventBus.getDefault().removeStickyEvent(SyncStarted::class.java)
            return
        }
        this.lastSyncTime = event.receiveTime
        this.setSyncAnimation(true)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun updateAdapterRequested(event: SiteEventHolder) {
        // The rebuild runs in a coroutine on the main dispatcher, while the sticky event is
        // removed at once so it is handled a single time.
        GlobalScope.launch(Dispatchers.Main) {
            this@FavouriteProjectsHostFragment.setupViewPager()
            (activity as MainActivity).navigation.updateFavoriteProjectsBadge()
        }
        EventBus.getDefault().removeStickyEvent(SiteEventHolder::class.java)
    }

    override fun onClose() {
        // Reloads the avatar and the salary totals, without the sync animation, when the listener
        // is closed.
        GlobalScope.launch(Dispatchers.Main) {
            this@FavouriteProjectsHostFragment.loadAvatar()
            this@FavouriteProjectsHostFragment.loadSalaries()
        }
    }

    companion object {

        /**
         * Creates the fragment without arguments.
         */
        fun newInstance(): FavouriteProjectsHostFragment = FavouriteProjectsHostFragment()
    }
}
