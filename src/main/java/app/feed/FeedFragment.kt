/*
 * Shows one tab of a feed screen as a list: posts mixed with FAQ entries, FAQs alone, or posts
 * alone, chosen by the tab index given to createInstance. Loading starts in onViewCreated, on
 * retry and on toggle, always through loadTab. Its coroutines fetch the data, drop the result
 * unless the fragment is resumed, and then either replace the adapter data or show the error
 * panel. Paging, poll votes and row clicks come back from FeedAdapter as callbacks. Detail screens
 * report back through onActivityResult, which patches the row in place and asks the host fragment
 * tagged "feed_fragment" to update its badges.
 */
package app.feed

import alot.pro.alotpro.R
import alot.pro.alotpro.asyncapiv2.AsyncClient
import alot.pro.alotpro.asyncapiv2.request.GetFaqsRequest
import alot.pro.alotpro.asyncapiv2.request.GetFeedRequest
import alot.pro.alotpro.asyncapiv2.request.StepPassedRequest
import alot.pro.alotpro.asyncapiv2.request.VoteFeedPollRequest
import alot.pro.alotpro.asyncapiv2.response.GetFaqsResponse
import alot.pro.alotpro.asyncapiv2.response.GetFeedResponse
import alot.pro.alotpro.asyncapiv2.response.StepPassedResponse
import alot.pro.alotpro.asyncapiv2.response.VoteFeedPollResponse
import alot.pro.alotpro.data.Analytics
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.RAMStore
import alot.pro.alotpro.enums.ResponseCode
import alot.pro.alotpro.enums.Step
import alot.pro.alotpro.model.FaqElement
import alot.pro.alotpro.model.FeedItem
import alot.pro.alotpro.model.FeedMultiItemEntity
import alot.pro.alotpro.receiver.ConnectivityReceiver
import alot.pro.alotpro.ui.activity.FaqActivity
import alot.pro.alotpro.ui.activity.FeedDetailsActivity
import alot.pro.alotpro.ui.activity.MainActivity
import alot.pro.alotpro.ui.adapter.FeedAdapter
import alot.pro.alotpro.ui.view.FeedLoadMoreView
import alot.pro.alotpro.ui.view.PollSingleOptionView
import alot.pro.alotpro.ui.view.PollView
import alot.pro.alotpro.ui.view.SpanTextView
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
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.AppHolder
import app.social.auth.PollOptionListener
import app.social.auth.ToggleListener
import app.store.TabPagerAdapter
import app.text.LazyProperty
import app.text.ViewUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener
import com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_feed.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Acts as the adapter's listener for child clicks, paging and poll votes, and also takes toggle
 * events through onToggled.
 */
class FeedFragment : LoadingFragment(),
  PollOptionListener,
  OnItemChildClickListener,
  RequestLoadMoreListener,
  ToggleListener {

  // Read from the fragment arguments, 0 when missing
  private val tabPosition: Int by LazyProperty { thisRef: Fragment ->
    val key = "tab_opening_mode"
    // A stored value that is not an Int throws ClassCastException instead of falling back to 0.
    val value = thisRef.arguments?.get(key) ?: 0
    if (value !is Int) {
      throw ClassCastException("Property $key has different class type")
    }
    value
  }

  /**
   * Stays null until the first failed load. registerConnectivityReceiver uses the null check as
   * its guard, so the receiver is registered at most once.
   */
  private var connectivityReceiver: BroadcastReceiver? = null
  /**
   * Only stored and returned through setReloadPending and isReloadPending; nothing in this class
   * acts on it.
   */
  private var reloadPending = false

  companion object {
    /**
     * The argument key must match the one read by the tabPosition delegate, or every instance
     * falls back to tab 0.
     */
    fun createInstance(tabPosition: Int): FeedFragment {
      val instance = FeedFragment()
      instance.arguments = Bundle().apply { putInt("tab_opening_mode", tabPosition) }
      return instance
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? =
    inflater.inflate(R.layout.fragment_feed, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    bindLoadingViews(view)

    // Only span type 0 is handled: it hides the error panel, shows the full loading view, reloads
    // this tab in first-load mode and asks the host fragment to reload.
    fragment_feed_refresh_floating_button.setOnSpanClickListener { spanType ->
      when (spanType) {
        0 -> {
          fragment_feed_padding?.isVisible = false
          showLoading()
          loadTab(tabPosition, false)
          reloadFeedFragment()
        }
      }
    }

    (recycler_feed.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    recycler_feed.layoutManager = LinearLayoutManager(activity)
    swipe_to_refresh_feed.setColorSchemeResources(
      R.color.colorAccent,
      R.color.colorAccentLight
    )
    // Pulling down does not load data here. It asks the host to refresh badges for this tab. The
    // spinner stops only when a load runs with isRefresh true, or when refreshTab is called with
    // false.
    swipe_to_refresh_feed.setOnRefreshListener {
      (activity!!.supportFragmentManager.findFragmentByTag("feed_fragment") as FeedHostFragment?)?.refreshBadges(
        tabPosition
      )
    }
    val adapter = FeedAdapter(this)
    adapter.onItemChildClickListener = this

    // The FAQ tab gets no paging or poll voting, because loadMoreFeed always fetches posts and
    // would append them to an FAQ list.
    if (tabPosition != TabPagerAdapter.Companion.Tab.FAQ.ordinal) {
      adapter.setOnLoadMoreListener(this, recycler_feed)
      adapter.setLoadMoreView(FeedLoadMoreView())
      adapter.setPollVoteListener(this)
      // The adapter asks for the next page once the user scrolls within 10 rows of the end.
      adapter.setPreLoadNumber(10)
    }
    recycler_feed.adapter = adapter

    showLoading()
    loadTab(tabPosition, false)
  }

  /**
   * Logs an analytics event each time a tab becomes visible. The FAQ tab also counts how often it
   * has been opened.
   */
  override fun setUserVisibleHint(isVisibleToUser: Boolean) {
    super.setUserVisibleHint(isVisibleToUser)
    if (isVisibleToUser) {
      when (tabPosition) {
        TabPagerAdapter.Companion.Tab.ALL.ordinal -> Analytics.onAction(Analytics.TYPE.AndroidV1LentaAll)
        TabPagerAdapter.Companion.Tab.FAQ.ordinal -> {
          Prefs.incrementFeedFAQTabOpenCount()
          // After a 3 second delay, the readWiki step is reported once the FAQ tab has been opened
          // at least twice. If passedSteps is null, the contains check yields null rather than
          // false, so nothing is sent.
          GlobalScope.launch(Dispatchers.IO) {
            delay(3000)
            // Should have passed 2 times
            if (Prefs.feedFAQTabOpenCount >= 2 && RAMStore.passedSteps?.contains(Step.readWiki) == false) {
              AsyncClient.get(StepPassedRequest(Step.readWiki, false), StepPassedResponse::class.java)
            }
          }
          Analytics.onAction(Analytics.TYPE.AndroidV1LentaFAQall)
        }
        TabPagerAdapter.Companion.Tab.POSTS.ordinal -> Analytics.onAction(Analytics.TYPE.AndroidV1LentaPostsAll)
      }
    }
  }

  /**
   * A position that matches none of the three tabs starts no load, and the loading view stays up.
   */
  private fun loadTab(tabPosition: Int, isRefresh: Boolean) {
    when (tabPosition) {
      TabPagerAdapter.Companion.Tab.ALL.ordinal -> loadFeedWithFaqs(isRefresh)
      TabPagerAdapter.Companion.Tab.FAQ.ordinal -> loadFaqs(isRefresh)
      TabPagerAdapter.Companion.Tab.POSTS.ordinal -> loadFeed(isRefresh)
    }
  }

  private fun reloadFeedFragment() {
    val fragment = activity!!.supportFragmentManager.findFragmentByTag("feed_fragment") as FeedHostFragment?
    fragment?.reload()
  }

  /**
   * Fetches the next page of posts and appends it. A failure marks the adapter's load-more row as
   * failed, and the adapter's own retry can call this again.
   */
  private fun loadMoreFeed() = GlobalScope.launch(Dispatchers.Main) {
    val adapter = recycler_feed.adapter as FeedAdapter
    // The offset is the number of feed posts the adapter already holds, FAQ rows left out, and
    // pages are 20 long.
    val request = GetFeedRequest(adapter.data.count { it is FeedItem }, 20)
    val response = AsyncClient.get(request, GetFeedResponse::class.java)
    // If the fragment is no longer resumed, the response is dropped and the adapter's load-more
    // state is left unchanged.
    if (isResumed) {
      when {
        response == null -> onLoadMoreFail()
        response.responseCode != ResponseCode.OK -> onLoadMoreFail()
        else -> {
          swipe_to_refresh_feed.isRefreshing = false
          appendFeedItems(response.items)
        }
      }
    }
  }

  private fun appendFeedItems(items: List<FeedMultiItemEntity>) {
    val adapter = recycler_feed.adapter as FeedAdapter
    if (items.isEmpty()) {
      // An empty page is treated as the end of the feed, so the adapter stops requesting more
      // pages.
      adapter.loadMoreEnd(true)
    } else {
      adapter.addData(items)
      adapter.loadMoreComplete()
    }
  }

  private fun onLoadMoreFail() {
    val adapter = recycler_feed.adapter as FeedAdapter
    adapter.loadMoreFail()
  }

  /**
   * A null pollItem means a vote made with the poll's vote button, using every selected option.
   * Otherwise, only the tapped single option is sent.
   */
  private fun votePoll(
    pollView: PollView,
    pollItem: PollSingleOptionView?) = GlobalScope.launch(Dispatchers.Main) {

      val selectedOptionIds = if (pollItem == null) pollView.selectedOptionIds else listOf(pollItem.pollOption.id)
      val request = VoteFeedPollRequest(
        pollView.poll.id,
        selectedOptionIds
      )

      val response = AsyncClient.get(request, VoteFeedPollResponse::class.java)

      if (isResumed()) {
        val adapter = recycler_feed.adapter as FeedAdapter
        // The row is looked up by feed id rather than by adapter position, so the vote still finds
        // its post if rows shift while the request runs.
        val feedItem = adapter.findFeedItem(pollView.feedId) as FeedItem

        val feedItemIndex = adapter.indexOfFeedItem(pollView.feedId)
        when {
          // On failure, a toast is shown and whichever loading indicator started the vote is
          // hidden: the vote button's or the single option's.
          response == null || response.responseCode != ResponseCode.OK -> {
            pollView.setOptionsInteractive(false)
            Toast.makeText(AppHolder.getInstance().getAppContext(), R.string.error_loading, Toast.LENGTH_SHORT).show()
            if (pollItem == null) {
              pollView.voteBtn.hideLoading()
            } else {
              pollItem.hideVoteLoading()
            }
          }
          else -> {
            response.poll?.initFields()
            pollView.setOptionsInteractive(true)
            // The poll from the server replaces the stored one only when it is present, and it is
            // initialised before it is bound.
            feedItem.poll = response.poll ?: feedItem.poll
            if (pollItem == null) {
              // The loading view fades out over 50 ms. After 100 ms the button is hidden and the
              // row rebound, so the fade finishes before the row redraws.
              ViewCompat.animate(pollView.voteBtn.loadingView)
                .alpha(0f)
                .setDuration(50).start()
              pollView.voteBtn.postDelayed({
                pollView.voteBtn.isVisible = false
                adapter.refreshItem(feedItemIndex)
              }, 100)
            } else {
              pollItem.hideVoteLoading()
              adapter.refreshItem(feedItemIndex)
            }
            Unit
          }
        }
      }
    }

  /**
   * The analytics event for the current tab fires after every child click, even when no branch
   * below matched the clicked view.
   */
  override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
    val item = (adapter as FeedAdapter).data[position]

    when (item) {
      is FeedItem -> when (view.id) {
        R.id.feedSocialShare -> {
          val shareIntent = android.content.Intent(android.content.Intent.ACTION_SEND)
          shareIntent.type = "text/plain"
          shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, item.shareUrl)
          startActivity(
            android.content.Intent.createChooser(
              shareIntent,
              getString(R.string.share_feed_post)
            )
          )
        }
        R.id.feedImage, R.id.feed_open_details -> {
          val intent = Intent(context, FeedDetailsActivity::class.java)
          // The post travels as JSON, and its adapter position is sent along so onActivityResult
          // can find the same row again.
          intent.putExtra("feedItem", Gson().toJson(item))
          intent.putExtra("feedPosition", position)
          startActivityForResult(intent, 3610)
          swipe_to_refresh_feed.isRefreshing = false
        }
      }
      is FaqElement -> if (view.id == R.id.faq_layout) {
        // A detached fragment returns here, which also skips the analytics event below.
        val fragmentActivity = activity ?: return
        val intent = Intent(fragmentActivity, FaqActivity::class.java)
        intent.putExtra("faq_id", item.id)
        intent.putExtra("faq_position", position)
        startActivityForResult(intent, 3615)
      }
    }

    when (tabPosition) {
      TabPagerAdapter.Companion.Tab.ALL.ordinal ->
        Analytics.onAction(Analytics.TYPE.AndroidV1LentaAllIn)
      TabPagerAdapter.Companion.Tab.FAQ.ordinal ->
        Analytics.onAction(Analytics.TYPE.AndroidV1LentaFAQIn)
      TabPagerAdapter.Companion.Tab.POSTS.ordinal ->
        Analytics.onAction(Analytics.TYPE.AndroidV1LentapostsIn)
    }
  }

  override fun onLoadMoreRequested() {
    loadMoreFeed()
  }

  override fun onPollOptionSelected(pollView: PollView, pollItem: PollSingleOptionView?) {
    votePoll(pollView, pollItem)
  }

  /**
   * When toggled on, this tab reloads and the error panel is swapped for the loading view if it
   * was showing. The host fragment reloads in both cases.
   */
  override fun onToggled(toggled: Boolean) {
    if (toggled) {
      if (fragment_feed_padding?.isVisible == true) {
        fragment_feed_padding?.isVisible = false
        showLoading()
      }
      loadTab(tabPosition, false)
    }
    reloadFeedFragment()
  }

  /**
   * The feed and FAQ requests run one after the other on the IO dispatcher. The merge only happens
   * when both succeed.
   */
  private fun loadFeedWithFaqs(isRefresh: Boolean) = GlobalScope.launch(Dispatchers.Main) {
    val feedResponse = withContext(Dispatchers.IO) {
      AsyncClient.get(
        GetFeedRequest(offset = 0, limit = 20),
        GetFeedResponse::class.java
      )
    }
    val faqResponse = withContext(Dispatchers.IO) {
      AsyncClient.get(GetFaqsRequest(), GetFaqsResponse::class.java)
    }

    if (isResumed()) {
      when {
        // A null response yields a null code through the safe call, which is not OK, so a missing
        // response counts as a failure. The else branch can then treat both responses as non-null.
        feedResponse?.responseCode != ResponseCode.OK || faqResponse?.responseCode != ResponseCode.OK ->
          handleLoadFailure(isRefresh)
        else -> {
          val mergedItems = mergeFeedAndFaqs(feedResponse.items, faqResponse.items)
          replaceFeedItems(mergedItems, isRefresh)
        }
      }
    }
  }

  private fun loadFaqs(isRefresh: Boolean) = GlobalScope.launch(Dispatchers.Main) {
    val response = AsyncClient.get(GetFaqsRequest(), GetFaqsResponse::class.java)
    if (isResumed) {
      when {
        response == null -> handleLoadFailure(isRefresh)
        response.responseCode != ResponseCode.OK -> handleLoadFailure(isRefresh)
        else -> replaceFeedItems(response.items, isRefresh)
      }
    }
  }

  private fun loadFeed(isRefresh: Boolean) = GlobalScope.launch(Dispatchers.Main) {
    val response = AsyncClient.get(
      GetFeedRequest(offset = 0, limit = 20),
      GetFeedResponse::class.java
    )
    if (isResumed) {
      when {
        response == null -> handleLoadFailure(isRefresh)
        response.responseCode != ResponseCode.OK -> handleLoadFailure(isRefresh)
        else -> replaceFeedItems(response.items, isRefresh)
      }
    }
  }

  /**
   * The list keeps whatever data it had and the error panel is shown over it. The connectivity
   * receiver is registered at this point.
   */
  private fun handleLoadFailure(isRefresh: Boolean) {
    registerConnectivityReceiver()
    hideLoading()
    if (isRefresh) {
      swipe_to_refresh_feed.isRefreshing = false
    }

    fragment_feed_padding?.isVisible = true
  }

  /**
   * A refresh only stops the swipe spinner, while a first load hides the full loading view. Each
   * mode clears the indicator that the same mode started.
   */
  private fun replaceFeedItems(items: List<FeedMultiItemEntity>, isRefresh: Boolean) {
    val feedAdapter = recycler_feed.adapter as FeedAdapter
    feedAdapter.replaceData(items)
    if (isRefresh) {
      swipe_to_refresh_feed.isRefreshing = false
    } else {
      hideLoading()
    }
  }

  /**
   * FAQs are placed after each odd feed index until they run out, and any left over are dropped.
   * For example, feed f0..f5 and three FAQs give f0, f1, q0, f2, f3, q1, f4, f5, q2.
   */
  private fun mergeFeedAndFaqs(feed: List<FeedItem>, faqs: List<FaqElement>?): List<FeedMultiItemEntity> {
    //check if we have faqs and feed items at all
    return if(faqs.isNullOrEmpty() || feed.isEmpty()) feed else {
      val feedItemsWithFaqs = mutableListOf<FeedMultiItemEntity>()

      feedItemsWithFaqs += feed[0]

      var faqsPlaced = 0
      // The loop starts at 1 because feed[0] is already added, and an FAQ follows odd indices 1,
      // 3, 5 and so on. A one-post feed therefore gets no FAQs, and a two-post feed gets only q0.
      for (i in 1 until feed.size) {
        feedItemsWithFaqs += feed[i]
        if (i % 2 != 0 && faqsPlaced <= faqs.lastIndex) {
          feedItemsWithFaqs += faqs[faqsPlaced]
          faqsPlaced++
        }
      }
      feedItemsWithFaqs
    }
  }

  /**
   * The cast throws if the host activity is not a MainActivity.
   */
  private fun registerConnectivityReceiver() {
    if (connectivityReceiver == null) {
      connectivityReceiver = ConnectivityReceiver(this, activity as MainActivity)
      activity?.registerReceiver(
        connectivityReceiver,
        IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
      )
    }
  }

  /**
   * Clearing the field afterwards makes a second call do nothing, and it lets
   * registerConnectivityReceiver register again.
   */
  private fun unregisterConnectivityReceiver() {
    if (connectivityReceiver != null) {
      activity?.unregisterReceiver(connectivityReceiver)
      connectivityReceiver = null
    }
  }

  /**
   * Loads the tab passed in, not this fragment's own tabPosition. With false, it only stops the
   * swipe spinner, which may be null once the view is gone.
   */
  fun refreshTab(isRefresh: Boolean, tabPosition: Int) {
    if (isRefresh) {
      loadTab(tabPosition, true)
    } else {
      swipe_to_refresh_feed?.isRefreshing = false
    }
  }

  fun setReloadPending(reloadPending: Boolean) {
    this.reloadPending = reloadPending
  }

  fun isReloadPending() = reloadPending

  override fun onDestroyView() {
    super.onDestroyView()
  }

  /**
   * The receiver is released here rather than in onDestroyView, so it outlives the view.
   */
  override fun onDestroy() {
    super.onDestroy()
    unregisterConnectivityReceiver()
    Analytics.timeSeen(Analytics.TYPE.AndroidLeftNews);
  }

  /**
   * The request codes match the ones used in onItemChildClick: 3615 for FAQ screens and 3610 for
   * post details. Only results that are OK and carry data are handled.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    if (resultCode == Activity.RESULT_OK && data != null) {
      val fragment = activity!!.supportFragmentManager.findFragmentByTag("feed_fragment") as FeedHostFragment?

      val feedAdapter = recycler_feed.adapter as FeedAdapter
      when (requestCode) {
        // The row at the returned position is assumed to still be the same FAQ. Badge updates run
        // only when it changes from unread to read.
        3615 -> {
          val position = data.getIntExtra("faq_position", 0)
          val feedItems = feedAdapter.data
          if (feedItems.isEmpty()) return
          val faq = feedItems[position] as FaqElement
          if (faq.unread) {
            faq.unread = false
            feedAdapter.notifyItemChanged(position)

            fragment?.refreshTab(tabPosition)
            fragment?.updateFaqBadge()
          }
        }
        // The view count from the detail screen replaces the stored one, and it becomes 0 when the
        // extra is absent.
        3610 -> {
          val position = data.getIntExtra("feedPosition", 0)
          val feedItems = feedAdapter.data
          if (feedItems.isEmpty()) return

          val item = feedItems[position] as FeedItem
          val viewsCount = data.getIntExtra("newViewsCount", 0)
          item.viewsCount = viewsCount
          feedAdapter.notifyItemChanged(position)

          // Opening a post newer than the stored last feed time moves that time forward and
          // updates the feed badge.
          if (item.date > Prefs.lastFeedTime) {
            Prefs.setLastFeedTime(item.date)
            fragment?.updateFeedBadge()
          }
        }
      }
    }
  }

}
