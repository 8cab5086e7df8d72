// Stand-in for FinestWebView: the activity that shows the page (needs a manifest entry).
package com.thefinestartist.finestwebview

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

class FinestWebViewActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        intent.getIntExtra(EXTRA_THEME, 0).takeIf { it != 0 }?.let { setTheme(it) }
        super.onCreate(savedInstanceState)
        // A bare WebView; the library's activity also has a toolbar and progress bar.
        val webView = WebView(this)
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        intent.getStringExtra(EXTRA_URL)?.let { webView.loadUrl(it) }
    }

    companion object {
        const val EXTRA_URL = "url"
        const val EXTRA_THEME = "theme"
    }
}
