/*
 * Shows one feed item, passed as JSON in the intent, in a themed layout with the item's body
 * rendered in a WebView. Whether the item has an image or a video picks the theme and header
 * before super.onCreate, and the body HTML gets the feed CSS injected into its head. When
 * needLoading is true (the default), the body is shown only after ApiV2Client answers with a
 * FeedElementLoaded event carrying the matching request id; that event also supplies the views
 * count. Links tapped in the body either open FeedDeepLinkActivity for feed URLs on the checked
 * host or go through AppUtils.openLink. On finish, a loaded screen returns its views count and
 * list position to the caller.
 */
package alot.pro.alotpro.ui.activity

import alot.pro.alotpro.R
import alot.pro.alotpro.apiV2.ApiV2Client
import alot.pro.alotpro.apiV2.events.FeedElementLoaded
import alot.pro.alotpro.enums.FeedElement
import alot.pro.alotpro.model.FeedItem
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import app.AppUtils
import app.text.FeedCssLoader
import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_feed_details.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jsoup.Jsoup
import org.jsoup.nodes.Element
import com.bumptech.glide.request.RequestOptions

class FeedDetailsActivity : BaseActivity() {
    private lateinit var feedItem: FeedItem
    private var needLoading = false
    private var requestId = 0
    private var feedPosition = 0
    /**
     * -1 means no successful load yet; finish uses it to choose RESULT_CANCELED over RESULT_OK.
     */
    private var newViewsCount = -1

    companion object

    @SuppressLint("SetJavaScriptEnabled")
    public override fun onCreate(savedInstanceState: Bundle?) {
        // The position is not used here except to be echoed back in the result from finish.
        feedPosition = intent.getIntExtra("feedPosition", 0)
        // The extra must hold a FeedItem in JSON form; this lateinit field is later read by share
        // and by the retry action.
        feedItem = Gson().fromJson(intent.getStringExtra("feedItem"), FeedItem::class.java)

        val hasImage = feedItem.hasElement(FeedElement.IMAGE)
        val hasVideo = feedItem.hasElement(FeedElement.VIDEO);
        var setTheme = if (hasImage || hasVideo)
            R.style.FeedDetailsTheme
        else
            R.style.FeedDetailsGrayTheme
        // The theme has to be applied before super.onCreate and setContentView so the window and
        // inflated views pick it up.
        setTheme(setTheme)
        super.onCreate(savedInstanceState)
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        setContentView(R.layout.activity_feed_details)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // An image takes precedence, so an item with both an image and a video shows only the
        // cover image.
        if (hasImage) {
            val drawable = toolbar.navigationIcon
            drawable?.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)

            ivFeedPreview.visibility = VISIBLE
            val imageUrl = feedItem.coverUrl
            Glide.with(this)
                    .load(imageUrl)
                    .into(ivFeedPreview)
        } else if (hasVideo) {
            val drawable = toolbar.navigationIcon
            drawable?.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)

            youTubeThumbnailView.visibility = VISIBLE;
            // Items with a VIDEO element are expected to carry a videoUrl; a null here throws.
            youTubeThumbnailView.setVideoUrl(feedItem.videoUrl!!)

            llTextIconContent.visibility = GONE;
        } else {
            // Without media, the gray theme gets black toolbar icons, progress spinner and share
            // icon on a light background.
            toolbar.setTitleTextColor(Color.BLACK)
            val drawable = toolbar.navigationIcon
            drawable?.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP)
            pbLoading.indeterminateDrawable.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY)
            ivShare.setImageResource(R.drawable.feed_details_share_black)
            llTextIconContent.background = ColorDrawable(Color.parseColor("#f2f2f2"))
            toolbar.background = ColorDrawable(Color.parseColor("#f2f2f2"))
        }

        bindFeedItem(feedItem)

        title = feedItem.title
        tvTitle.text = feedItem.title
        tvDate.text = AppUtils.formatProjectDate(feedItem.date)
        ivShare.setOnClickListener {
            shareFeedItem()
        }
        btnShare.setOnClickListener {
            shareFeedItem()
        }

        webView.setWebViewClient(FeedWebViewClient(this))
        webView.setHorizontalScrollBarEnabled(false)
        webView.settings.setJavaScriptEnabled(true)
        webView.settings.setAppCacheEnabled(true)
        webView.settings.setDomStorageEnabled(true)
        webView.clearCache(false)
        // The share button shows once the viewport bottom is within 5% of the WebView's height
        // from its end. For example, with webView.bottom 2000, scrollY 1000 and height 950, the
        // gap is 50 ≤ 100, so it shows; with scrollY 500, the gap is 550, so it hides.
        nestedScrollView.viewTreeObserver.addOnScrollChangedListener {
            val scrollViewTop = nestedScrollView.scrollY
            val screenBottom = webView.bottom
            val scrollViewBottom = scrollViewTop + nestedScrollView.height

            if (screenBottom - scrollViewBottom <= screenBottom * 0.05) {
                // The scroll view has reached at or near the bottom of the web view
                showButton()
            } else {
                hideButton()
            }
        }

        // FeedDeepLinkActivity passes false because it has already fetched the full item.
        needLoading = intent.getBooleanExtra("needLoading", true)
        if (needLoading) {
            pbLoading.visibility = VISIBLE
            requestId = ApiV2Client.getInstance().getFeedElement(feedItem.id)
        } else {
            showWebViewContent(feedItem)
        }
        // Both share controls start visible; the scroll listener toggles btnShare from here on.
        ivShare.visibility = VISIBLE
        btnShare.visibility = VISIBLE
    }

    override fun onDestroy() {
        super.onDestroy()

        // The WebView is destroyed explicitly to release its resources when the activity goes
        // away.
        webView.destroy()
    }

    private fun bindFeedItem(feedItem: FeedItem) {
        tvTitle.text = feedItem.title
        tvDate.text = AppUtils.formatProjectDate(feedItem.date)
        Glide.with(this)
                .load(feedItem.source.logo)
                .apply(RequestOptions().placeholder(R.drawable.image_circle_placeholder))
                .into(ivLogo)
    }

    private fun shareFeedItem() {
        val sharingIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, feedItem.shareUrl)
        }

        startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_feed_post)))
    }

    private fun showWebViewContent(feedItem: FeedItem) {
        GlobalScope.launch(Dispatchers.Main) {
            // Parsing and CSS injection run on the IO dispatcher; the result is loaded on the main
            // thread.
            val htmlWithCss = withContext(Dispatchers.IO) {
                val doc = Jsoup.parse(feedItem.body)
                // Appending the style element to the document head makes the feed CSS apply to the
                // body markup.
                val elCss = Element("style").html(FeedCssLoader.getFeedCss())

                doc.head().append(elCss.outerHtml())
                doc.html()
            }

            // The spinner stays visible until FeedWebViewClient.onPageFinished hides it and
            // reveals the WebView.
            webView.loadDataWithBaseURL(null, htmlWithCss, "text/html; charset=UTF-8", null, null)
        }
    }

    private fun showButton() {
        // The visibility checks avoid resetting visibility on every scroll callback.
        if (btnShare.visibility == VISIBLE)
            return

        btnShare.visibility = VISIBLE
    }

    private fun hideButton() {
        if (btnShare.visibility != VISIBLE)
            return

        btnShare.visibility = GONE
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun feedLoaded(event: FeedElementLoaded) {
        if (requestId != event.requestId) {
            return
        }

        if (event.successFromServer) {
            // The server's views count is saved for the result in finish; the header keeps the
            // values from the intent item.
            newViewsCount = event.feedItem!!.viewsCount

            showWebViewContent(event.feedItem)
        } else {
            pbLoading.visibility = View.GONE

            val snackbar = Snackbar.make(nestedScrollView, R.string.no_internet, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.retry_again) {
                        // Retrying replaces requestId, so only the response to the new request is
                        // accepted.
                        requestId = ApiV2Client.getInstance().getFeedElement(feedItem.id)
                        pbLoading.visibility = VISIBLE
                    }.setActionTextColor(Color.WHITE)
            val snackbarTextId = R.id.snackbar_text
            val tv = snackbar.view.findViewById(snackbarTextId) as TextView
            // Lifting the line limit lets a long message wrap fully inside the indefinite
            // snackbar.
            tv.setMaxLines(Int.MAX_VALUE)
            snackbar.show()
            return
        }

    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // The check avoids registering twice; a sticky event that arrived while paused is
        // delivered on registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * BaseActivity hook; nothing in this screen reacts to filter changes.
     */
    public override fun onFilterUpdated() {
    }

    override fun finish() {
        // Results are only set for screens that loaded their item, so the caller can update the
        // views count at feedPosition; RESULT_OK only when a load succeeded.
        if (needLoading) {
            val data = Intent()
            data.putExtra("newViewsCount", newViewsCount)
            data.putExtra("feedPosition", feedPosition)
            setResult(if (newViewsCount == -1) RESULT_CANCELED else RESULT_OK, data)
        }
        super.finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Going through finish ensures the result above is set before leaving.
                finish()
                return true
            }
            else -> return false
        }
    }

    /**
     * Reveals the WebView once the page finishes and intercepts every link the body tries to open.
     */
    inner class FeedWebViewClient constructor(private val context: Context) : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            pbLoading.visibility = View.GONE
            webView.visibility = VISIBLE
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // Protocol-relative and file URLs are consumed without opening anything.
            if (url!!.startsWith("//") || url.startsWith("file://")) {
                return true
            }

            val uri: Uri = Uri.parse(url)
            val domain: String? = uri.getHost()
            if (domain != null && domain.contains("app-host.example") && url.contains("/feed/")) {
                // The path segment after "/feed/" is passed as is, e.g. ".../feed/123-title/x"
                // gives "123-title", which FeedDeepLinkActivity cuts at the hyphen to 123.
                val feedElementId: String = url.split("/feed/")[1].split("/")[0]
                val intent = Intent(context, FeedDeepLinkActivity::class.java)
                intent.putExtra("deepLinkType", "feed")
                intent.putExtra("feedElementId", feedElementId)
                // NEW_TASK is added because the start goes through the stored context rather than
                // an activity call.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } else {
                AppUtils.openLink(this@FeedDetailsActivity, url)
            }

            // Returning true for every URL keeps the WebView from navigating away from the
            // rendered body.
            return true
        }
    }
}
