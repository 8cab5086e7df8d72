/*
 * Shows one tab of a feed screen: posts with FAQs mixed in, FAQs only, or posts only, chosen by
 * the tab mode passed in the arguments. onViewCreated sets up the list and adapter and calls
 * loadTabContent, which starts one of three coroutine loaders; each loader ends in
 * replaceFeedItems or showFailedState, and the post tabs fetch further pages through loadMoreFeed
 * and appendFeedItems. A failed load shows the empty layout and registers a connectivity receiver,
 * which onDestroy unregisters, and the first span of the empty text retries the load. Item clicks
 * open the details or FAQ screen for a result, and onActivityResult uses the returned position to
 * update that row and ask the host FeedHostFragment to reload badge counts. Poll votes go through
 * votePoll, which updates the matching FeedItem and its view.
 */
package alot.pro.alotpro.ui.fragment

import alot.pro.alotpro.AppHolder
import alot.pro.alotpro.R
import alot.pro.alotpro.ViewIds
import alot.pro.alotpro.asyncapiv2.AsyncClient
import alot.pro.alotpro.asyncapiv2.request.GetFaqsRequest
import alot.pro.alotpro.asyncapiv2.request.GetFeedRequest
import alot.pro.alotpro.asyncapiv2.request.StepPassedRequest
import alot.pro.alotpro.asyncapiv2.request.VoteFeedPollRequest
import alot.pro.alotpro.asyncapiv2.response.GetFaqsResponse
import alot.pro.alotpro.asyncapiv2.response.GetFeedResponse
import alot.pro.alotpro.asyncapiv2.response.StepPassedResponse
import alot.pro.alotpro.asyncapiv2.response.VoteFeedPollResponse
import alot.pro.alotpro.callbacks.PollOptionListener
import alot.pro.alotpro.callbacks.VisibilityListener
import alot.pro.alotpro.data.Analytics
import alot.pro.alotpro.data.Analytics.TYPE
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.RAMStore
import alot.pro.alotpro.enums.ResponseCode.OK
import alot.pro.alotpro.enums.Step
import alot.pro.alotpro.model.FaqElement
import alot.pro.alotpro.model.FeedItem
import alot.pro.alotpro.model.FeedMultiItemEntity
import alot.pro.alotpro.receiver.ConnectivityReceiver
import alot.pro.alotpro.ui.activity.FaqActivity
import alot.pro.alotpro.ui.activity.FeedDetailsActivity
import alot.pro.alotpro.ui.activity.MainActivity
import alot.pro.alotpro.ui.adapter.FeedAdapter
import alot.pro.alotpro.ui.adapter.FeedPagerAdapter.Companion.FeedTab
import alot.pro.alotpro.ui.view.FeedLoadMoreView
import alot.pro.alotpro.ui.view.PollSingleOptionView
import alot.pro.alotpro.ui.view.PollView
import alot.pro.alotpro.ui.view.SpanTextView
import alot.pro.alotpro.util.ViewUtils

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter

import com.google.gson.Gson

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FeedFragment : LoadingBaseFragment(), VisibilityListener, BaseQuickAdapter.OnItemChildClickListener,
        BaseQuickAdapter.RequestLoadMoreListener, PollOptionListener {

    /**
     * Tab mode read from the "tab_opening_mode" argument written by newInstance, or 0 when absent.
     * It is compared with FeedTab ordinals to choose the loader, the paging setup and the
     * analytics events.
     */
    private val tabPosition: Int by TabOpeningModeProperty("tab_opening_mode", 0)
    /**
     * Set by showFailedState after a failed load and cleared in onDestroy. It is non-null only
     * while registered, so the receiver is registered at most once in between.
     */
    private var feedReceiver: BroadcastReceiver? = null
    /**
     * A reload request that callers outside this class set and query through setNeedsReload and
     * getNeedsReload.
     */
    private var needsReload: Boolean = false

    /* LIFECYCLE */

    companion object {

        /**
         * The key must match the one tabPosition reads; without it the fragment falls back to tab
         * mode 0.
         */
        fun newInstance(tabOpeningMode: Int): FeedFragment {
            val fragment = FeedFragment()
            val bundle = Bundle()
            bundle.putInt("tab_opening_mode", tabOpeningMode)
            fragment.arguments = bundle
            return fragment
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_feed, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)

        val emptyLayout: SpanTextView = view.findViewById(ViewIds.spanText)
        // Span clicks on the empty-state text go to handleSpanClick, where only span 0 retries the
        // load.
        emptyLayout.setOnSpanClickListener(this::handleSpanClick)

        val feedList: RecyclerView = view.findViewById(ViewIds.feedList)
        (feedList.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        feedList.layoutManager = LinearLayoutManager(lifecycleActivity)

        val swipeRefresh: SwipeRefreshLayout = view.findViewById(ViewIds.swipeRefresh)
        swipeRefresh.setColorSchemeResources(R.color.colorAccent, R.color.colorAccentLight)
        // Pull-to-refresh does not reload the list here; it asks the host FeedHostFragment to
        // reload badges for this tab.
        swipeRefresh.setOnRefreshListener { refreshFeedFragment() }

        /* create adapter */
        val adapter = FeedAdapter(this)
        adapter.setOnItemChildClickListener(this)
        // Paging is set up only for tabs that hold posts, because the FAQ tab loads its whole list
        // in a single request.
        if (tabPosition != FeedTab.FAQ.ordinal) {
            adapter.setOnLoadMoreListener(this, feedList)
            adapter.setLoadMoreView(FeedLoadMoreView())
            adapter.setLoadMoreHost(this)
            adapter.setPreLoadNumber(10) /* до скролла к концу */
        }

        /* setup recycler view */
        feedList.adapter = adapter
        // The first load passes isRefresh = false, so replaceFeedItems or showFailedState hides
        // this loading overlay rather than a swipe spinner.
        showLoading()
        loadTabContent(tabPosition)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) when {
            tabPosition == FeedTab.ALL.ordinal -> Analytics.onAction(TYPE.AndroidV1LentaAll)
            tabPosition == FeedTab.FAQ.ordinal -> {
                Prefs.incrementFeedFAQTabOpenCount()
                // The three-second wait and the counter check mean readWiki is reported only from
                // the second FAQ tab opening onward. It is reported only when passedSteps is
                // loaded and lacks it, since a null set compares unequal to false and skips the
                // request.
                GlobalScope.launch(Dispatchers.IO) {
                    delay(3000)
                    if (Prefs.feedFAQTabOpenCount >= 2 && RAMStore.passedSteps?.contains(Step.readWiki) == false) {
                        AsyncClient.get(StepPassedRequest(Step.readWiki, false), StepPassedResponse::class.java)
                    }
                }
                Analytics.onAction(TYPE.AndroidV1LentaFAQall)
            }
            tabPosition == FeedTab.POSTS.ordinal -> Analytics.onAction(TYPE.AndroidV1LentaPostsAll)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the receiver registered by showFailedState; does nothing when none is
        // registered.
        unregisterConnectivityReceiver()
        Analytics.timeSeen(Analytics.TYPE.AndroidLeftNews)
    }

    /* ADAPTER */

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Passes the item as Gson JSON together with its adapter position, which onActivityResult
        // uses under request code 3610 to find the row again.
        fun openFeedDetails(item: FeedMultiItemEntity) {
            val intent = Intent(context, FeedDetailsActivity::class.java)
            intent.putExtra("feedItem", Gson().toJson(item))
            intent.putExtra("feedPosition", position)
            startActivityForResult(intent, 3610)
            this@FeedFragment.view!!.findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh).isRefreshing = false
        }

        // Rows are either FeedItem or FaqElement, and FAQs appear only on the tabs that load them.
        val feedItem = (adapter as FeedAdapter).data[position]
        if (feedItem is FeedItem) { /* options: open details, share on social media */
            when (view.id) {
                R.id.feedImage, R.id.feed_open_details -> openFeedDetails(feedItem)
                R.id.feedSocialShare -> {
                    val shareIntent = Intent(Intent.ACTION_SEND)
                    shareIntent.type = "text/plain"
                    shareIntent.putExtra(Intent.EXTRA_TEXT, feedItem.shareUrl)
                    startActivity(Intent.createChooser(shareIntent, getString(R.string.share_feed_post)))
                }
            }
        } else if (feedItem is FaqElement && view.id == R.id.faq_layout) { /* open faq card */
            // Without an attached activity the click is dropped, and the analytics below are
            // skipped too.
            val activity = lifecycleActivity ?: return
            val intent = Intent(activity, FaqActivity::class.java)
            intent.putExtra("faq_id", feedItem.id)
            intent.putExtra("faq_position", position)
            startActivityForResult(intent, 3615)
        }

        /* from here its all analytics */
        if (tabPosition == FeedTab.ALL.ordinal) {
            Analytics.onAction(TYPE.AndroidV1LentaAllIn)
        } else if (tabPosition == FeedTab.FAQ.ordinal) {
            Analytics.onAction(TYPE.AndroidV1LentaFAQIn)
        } else if (tabPosition == FeedTab.POSTS.ordinal) {
            Analytics.onAction(TYPE.AndroidV1LentapostsIn)
        }
    }

    /**
     * The adapter calls this when the list scrolls within the pre-load distance of its end; it is
     * registered only for tabs other than FAQ.
     */
    override fun onLoadMoreRequested() {
        loadMoreFeed()
    }

    /**
     * optionView is null when the vote comes from the poll's vote button, and then all selected
     * options are sent.
     */
    override fun onOptionSelected(pollView: PollView, optionView: PollSingleOptionView?) {
        votePoll(pollView, optionView)
    }

    /**
     * When the empty layout is showing, it is swapped for the loading overlay before reloading.
     * Host badges are refreshed on every call, whether the tab became visible or hidden.
     */
    override fun onVisibilityChanged(isVisible: Boolean) {
        if (isVisible) {
            if (view?.findViewById<LinearLayout>(ViewIds.emptyLayout)?.visibility == View.VISIBLE) {
                view?.findViewById<LinearLayout>(ViewIds.emptyLayout)?.visibility = View.GONE
                showLoading()
            }
            loadTabContent(tabPosition)
        }
        refreshParentFeed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            val feedFragment: FeedHostFragment? = lifecycleActivity!!.supportFragmentManager.findFragmentByTag("feed_fragment") as FeedHostFragment?
            val mAdapter = view?.findViewById<RecyclerView>(ViewIds.feedList)?.adapter as FeedAdapter
            when (requestCode) {
                3610 -> {
                    // Position 0 is used when the extra is missing, and an empty list ends
                    // handling before any badge work.
                    val feedPosition = data.getIntExtra("feedPosition", 0)
                    if (mAdapter.data.isEmpty()) return
                    val item = mAdapter.data[feedPosition] as FeedItem/* получаем фид */
                    item.viewsCount = data.getIntExtra("newViewsCount", 0) /* обновляем количество просмотров */
                    mAdapter.notifyItemChanged(feedPosition)  /* обновляем в компоненте */

                    /* check if item was newer */
                    val itemTime: Long = item.date
                    // Example: with lastFeedTime 100 and an item dated 150, lastFeedTime becomes
                    // 150 and the posts badge reloads; an item dated 100 or earlier changes
                    // nothing.
                    if (itemTime > Prefs.lastFeedTime) { /* if yes */
                        Prefs.lastFeedTime = itemTime /* save time to prefs */
                        feedFragment?.loadPostsBadgeCount()
                    }
                }
                3615 -> {
                    val faqPosition = data.getIntExtra("faq_position", 0)
                    if (mAdapter.data.isEmpty()) return
                    val item = mAdapter.data[faqPosition] as FaqElement
                    // Only the first return from an unread FAQ changes state, so viewing it again
                    // does not refresh the tab or the badges a second time.
                    if (item.unread) { /* если фак ещё не прочитан */
                        item.unread = false /* помечаем прочитанным */
                        mAdapter.notifyItemChanged(faqPosition) /* обновляем в компоненте */
                        feedFragment?.refreshTabSelection(tabPosition)
                        feedFragment?.loadFaqBadgeCount()
                    }
                }
            }
        }
    }

    /* FUN */

    fun onTabRefresh(forceNetwork: Boolean, position: Int) {
        // forceNetwork reloads as a refresh, so success stops the swipe spinner instead of hiding
        // the overlay; otherwise only the spinner is stopped.
        if (forceNetwork) loadTabContent(position, true)
        else view?.findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh)?.isRefreshing = false
    }

    fun setNeedsReload(needsReload: Boolean) {
        this.needsReload = needsReload
    }

    fun getNeedsReload(): Boolean {
        return this.needsReload
    }

    /**
     * A position that matches no FeedTab ordinal starts no load, and the loading overlay stays as
     * it is.
     */
    private fun loadTabContent(position: Int, isRefresh: Boolean = false) {
        when (position) {
            FeedTab.ALL.ordinal -> loadFeedWithFaqs(isRefresh)
            FeedTab.FAQ.ordinal -> loadFaqs(isRefresh)
            FeedTab.POSTS.ordinal -> loadFeed(isRefresh)
        }
    }

    private fun loadFaqs(isRefresh: Boolean) = GlobalScope.launch(Dispatchers.Main) {
        val response = AsyncClient.get(GetFaqsRequest(), GetFaqsResponse::class.java)
        // A response that arrives after the fragment has left the resumed state is dropped without
        // touching views; the other loaders apply the same check.
        if (!isResumed) return@launch
        when {
            response == null -> showFailedState(isRefresh)
            // A null response and a non-OK code both lead to the failed state, passing isRefresh
            // so the right indicator is stopped.
            response.responseCode == OK -> replaceFeedItems(response.items, isRefresh)
            else -> showFailedState(isRefresh)
        }
    }

    /**
     * просто запрашиваем [FeedItem]
     */
    private fun loadFeed(isRefresh: Boolean) = GlobalScope.launch(Dispatchers.Main) {
        // Always asks for the first page of 20 posts at offset 0; later pages come from
        // loadMoreFeed.
        val response = AsyncClient.get(GetFeedRequest(0, 20), GetFeedResponse::class.java)
        if (!isResumed) return@launch
        when {
            response == null -> showFailedState(isRefresh)
            response.responseCode == OK -> replaceFeedItems(response.items, isRefresh)
            else -> showFailedState(isRefresh)
        }
    }

    private fun loadFeedWithFaqs(isRefresh: Boolean) = GlobalScope.launch(Dispatchers.Main) {
        // The two requests run one after the other on the IO dispatcher, and the tab fails as a
        // whole if either response is null or not OK.
        val itemsResponse = withContext(Dispatchers.IO) {
            AsyncClient.get(GetFeedRequest(0, 20), GetFeedResponse::class.java)
        }
        val faqsResponse = withContext(Dispatchers.IO) {
            AsyncClient.get(GetFaqsRequest(), GetFaqsResponse::class.java)
        }
        if (!isResumed) return@launch

        if (itemsResponse == null || faqsResponse == null || itemsResponse.responseCode != OK || faqsResponse.responseCode != OK) {
            showFailedState(isRefresh)
        } else {
            replaceFeedItems(interleaveFaqs(itemsResponse.items, faqsResponse.items), isRefresh)
        }
    }

    /**
     * подкачиваем следующие [FeedItem]-и
     */
    private fun loadMoreFeed() = GlobalScope.launch(Dispatchers.Main) {
        val mAdapter = view?.findViewById<RecyclerView>(ViewIds.feedList)?.adapter as FeedAdapter
        // Only FeedItem rows are counted, so FAQs mixed into the combined tab do not shift the
        // server offset.
        val itemsCount = mAdapter.data.count { it is FeedItem }

        // The offset is the number of feed posts loaded. For example, 20 posts loaded requests
        // items 20 to 39.
        val response = AsyncClient.get(GetFeedRequest(itemsCount, 20), GetFeedResponse::class.java)
        if (!isResumed) return@launch

        when {
            response == null -> showLoadMoreFailure()
            response.responseCode == OK -> {
                // Also stops a swipe spinner that may be running while a page is appended.
                view!!.findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh).isRefreshing = false
                appendFeedItems(response.items)
            }
            else -> showLoadMoreFailure()
        }
    }

    /**
     * Registers the connectivity receiver so a later network change can act on this fragment. Then
     * reveals the empty layout whose first span retries the load.
     */
    private fun showFailedState(isRefresh: Boolean) {
        registerConnectivityReceiver()
        hideLoading()
        if (isRefresh) view!!.findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh).isRefreshing = false
        view?.findViewById<LinearLayout>(ViewIds.emptyLayout)?.visibility = View.VISIBLE
    }

    private fun showLoadMoreFailure() {
        val mAdapter = view?.findViewById<RecyclerView>(ViewIds.feedList)?.adapter as FeedAdapter
        // Puts the adapter's load-more footer into its failure state, leaving the rows already
        // loaded in place.
        mAdapter.loadMoreFail()
    }

    /**
     * добавляем [FeedItem]-ы в конец
     */
    private fun appendFeedItems(items: List<FeedMultiItemEntity>) {
        val mAdapter = view?.findViewById<RecyclerView>(ViewIds.feedList)?.adapter as FeedAdapter
        // An empty page is taken as the end of the feed and ends paging in the adapter; otherwise
        // the rows are appended and the pending load is marked complete.
        if (items.isEmpty()) mAdapter.loadMoreEnd(true)
        else {
            mAdapter.addData(items)
            mAdapter.loadMoreComplete()
        }
    }

    /**
     * удаляем все предыдущие и заполняем новыми
     */
    private fun replaceFeedItems(items: List<FeedMultiItemEntity>, isRefresh: Boolean) {
        val mAdapter = view?.findViewById<RecyclerView>(ViewIds.feedList)?.adapter as FeedAdapter
        mAdapter.replaceData(items)
        // isRefresh decides which indicator to stop: the swipe spinner for refreshes, the loading
        // overlay for first loads.
        if (isRefresh) {
            view!!.findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh).isRefreshing = false
        } else hideLoading()
    }

    private fun votePoll(pollView: PollView, optionView: PollSingleOptionView?) = GlobalScope.launch(Dispatchers.Main) {
        // A single tapped option sends just its id; the vote-button path sends every option
        // currently selected in the poll view.
        fun getSelectedOptionsIds(): List<Int> {
            return if (optionView == null) pollView.selectedOptionIds
            else listOf(optionView.pollOption.id)
        }

        val response = AsyncClient.get(VoteFeedPollRequest(pollView.poll.id, getSelectedOptionsIds()),
                VoteFeedPollResponse::class.java)
        if (!isResumed) return@launch

        val adapter = view?.findViewById<RecyclerView>(ViewIds.feedList)?.adapter as FeedAdapter
        // The row is found by feed id rather than by a stored position, so the lookup matches the
        // poll's feed item even if rows moved while the request ran.
        val item = adapter.findItemById(pollView.feedId) as FeedItem
        val position = adapter.indexOfItemId(pollView.feedId)
        if (response?.responseCode == OK) {
            // The returned poll has initFields run before it replaces the item's poll, and a null
            // poll keeps the old one.
            response.poll?.initFields()
            pollView.setOptionsEnabled(true)
            item.poll = response.poll ?: item.poll
            if (optionView == null) {
                // On the vote-button path, the loading view fades over 50 ms and the button
                // collapses over 100 ms; only after that is the row rebound so the new poll state
                // shows.
                ViewCompat.animate(pollView.voteBtn.loadingView).alpha(0f).setDuration(50).start()
                ViewUtils.collapse(pollView.voteBtn, 100) {
                    pollView.voteBtn.visibility = View.GONE
                    adapter.notifyItemChangedWithHeader(position)
                }
            } else {
                optionView.hideLoading()
                adapter.notifyItemChangedWithHeader(position)
            }
        } else {
            // On failure, the options are disabled, an error toast is shown and whichever loading
            // indicator started the vote is hidden.
            pollView.setOptionsEnabled(false)
            Toast.makeText(AppHolder.getInstance().getAppContext(), R.string.error_loading, Toast.LENGTH_SHORT).show()
            if (optionView == null) pollView.voteBtn.hideLoading()
            else optionView.hideLoading()
        }
    }

    private fun refreshFeedFragment() {
        // Looks up the host by its "feed_fragment" tag; with no host nothing is reloaded.
        val feedFragment: FeedHostFragment? = lifecycleActivity!!.supportFragmentManager.findFragmentByTag("feed_fragment") as FeedHostFragment?
        feedFragment?.reloadBadgesForTab(tabPosition)
    }

    private fun refreshParentFeed() {
        val feedFragment: FeedHostFragment? = lifecycleActivity!!.supportFragmentManager.findFragmentByTag("feed_fragment") as FeedHostFragment?
        feedFragment?.loadAllBadgesCount()
    }

    private fun registerConnectivityReceiver() {
        if (feedReceiver == null) {
            // The activity is cast to MainActivity for the receiver's constructor and is listened
            // to for connectivity broadcasts.
            feedReceiver = ConnectivityReceiver(this, lifecycleActivity as MainActivity)
            lifecycleActivity?.registerReceiver(feedReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        }
    }

    private fun unregisterConnectivityReceiver() {
        if (feedReceiver != null) {
            lifecycleActivity?.unregisterReceiver(feedReceiver)
            feedReceiver = null
        }
    }

    /*
     * после каждого четного фида вставляем факи
     */
    private fun interleaveFaqs(items: List<FeedItem>, faqElements: List<FaqElement>?): List<FeedMultiItemEntity> {
        // With no FAQs or no feed items, the feed items are returned as they are.
        if (faqElements == null || faqElements.isEmpty() || items.isEmpty()) return items

        var faqIdx = 0
        // Example: posts P0 to P4 and FAQs F0 and F1 give P0, P1, F0, P2, P3, F1, P4. A FAQ
        // follows each odd index while FAQs remain, and any extra FAQs are left out.
        val result = ArrayList<FeedMultiItemEntity>()
        result.add(items[0])
        for (i in 1..items.lastIndex) {
            result.add(items[i])
            if (i % 2 != 0 && faqIdx <= faqElements.lastIndex) {
                result.add(faqElements[faqIdx])
                faqIdx++
            }
        }

        return result
    }

    /**
     * Only span 0 retries: it hides the empty layout, shows loading, reloads the tab and refreshes
     * the host badges.
     */
    private fun handleSpanClick(position: Int) {
        if (position == 0) {
            view?.findViewById<LinearLayout>(ViewIds.emptyLayout)?.visibility = View.GONE
            showLoading()
            loadTabContent(tabPosition)
            refreshParentFeed()
        }
    }

}
