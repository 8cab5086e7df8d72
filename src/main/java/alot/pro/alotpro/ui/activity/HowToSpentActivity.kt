/*
 * Shows a help page in a WebView with JavaScript enabled, loading the URL stored in the string
 * resource how_to_spent_wiki_url. Links opened from the page load in the same WebView through
 * SameViewWebViewClient. The Up arrow acts as the back button.
 */
package alot.pro.alotpro.ui.activity

import alot.pro.alotpro.R
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity

class HowToSpentActivity : AppCompatActivity() {

    // Keeps navigation inside the same WebView
    class SameViewWebViewClient : WebViewClient() {
        /**
         * Returning true cancels the default handling after loadUrl has started the same URL in
         * this view.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_how_to_spent)

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)



        val webView = findViewById<WebView>(R.id.wiki)
        webView.visibility = View.VISIBLE

        webView.settings.javaScriptEnabled = true
        webView.webViewClient = SameViewWebViewClient()
        webView.loadUrl(resources.getString(R.string.how_to_spent_wiki_url))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Goes through onBackPressed, so it acts like the system back button; WebView
                // history is not navigated here.
                onBackPressed()
                return true
            }
        }
        return false
    }

}
