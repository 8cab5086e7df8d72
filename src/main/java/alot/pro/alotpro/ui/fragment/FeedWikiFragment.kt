/*
 * Shows a wiki page in a WebView inside the feed and covers it with the inherited loading overlay
 * until the page finishes loading. A link tapped inside the page opens in an external browser
 * instead of navigating the WebView, and analytics records each such tap and each time the tab
 * becomes visible. The loading views are bound first, then the overlay is shown, and only then
 * does the page load start.
 */
package alot.pro.alotpro.ui.fragment

import app.AppHolder
import app.AppUtils
import alot.pro.alotpro.R
import alot.pro.alotpro.data.Analytics
import alot.pro.alotpro.data.tracking.Tracking
import app.feed.LoadingFragment
import app.text.LazyProperty

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.fragment.app.Fragment

import kotlinx.android.synthetic.main.fragment_feed_wiki.*

class FeedWikiFragment : LoadingFragment() {

    // Tab opening mode taken from the fragment arguments, 0 when absent
    private val tabPosition: Int by LazyProperty { thisRef: Fragment ->
        val value = thisRef.arguments?.get("tab_opening_mode") ?: 0
        // A stored value that is not an Int, such as a String under the same key, fails here with
        // a ClassCastException on first read.
        if (value !is Int) {
            throw ClassCastException("Property tab_opening_mode has different class type")
        }
        value
    }

    companion object Factory {
        /**
         * Stores the tab position under the same key that the lazy property reads back.
         */
        fun newInstance(tabPosition: Int): FeedWikiFragment {
            val fragment = FeedWikiFragment()
            val bundle = Bundle()
            bundle.putInt("tab_opening_mode", tabPosition)
            fragment.arguments = bundle
            return fragment
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before showLoading, which reads the lateinit views that bindLoadingViews assigns.
        bindLoadingViews(view)

        showLoading()
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                hideLoading()
            }

            // Returning true stops the WebView from loading the URL itself, so the page stays on
            // the wiki while the link opens outside.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                AppUtils.openInBrowser(view.context, url)
                Analytics.onAction(Analytics.TYPE.AndroidV1LentaWikiIn)
                return true
            }
        }

        webView.loadUrl("${AppHolder.getApp().getString(R.string.wiki_url)}?utm_source=android&utm_medium=bmb&utm_campaign=app")
        Tracking.addAction("l")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_feed_wiki, container, false)

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            Analytics.onAction(Analytics.TYPE.AndroidV1LentaWikiAll)
        }
    }
}
