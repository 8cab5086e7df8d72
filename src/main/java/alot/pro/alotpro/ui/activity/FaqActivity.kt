/*
 * Shows one FAQ entry: the entry id from the launching intent is requested from the server, and
 * its HTML body is rendered in a WebView. loadFaq first puts the screen into its loading state. On
 * a null or non-OK response it shows an error with a retry text that reruns the load. Every exit
 * goes through finish, which returns the entry's position to the caller.
 */
package alot.pro.alotpro.ui.activity

import alot.pro.alotpro.R
import alot.pro.alotpro.asyncapiv2.AsyncClient
import alot.pro.alotpro.asyncapiv2.request.GetFaqElementRequest
import alot.pro.alotpro.asyncapiv2.response.GetFaqElementResponse
import alot.pro.alotpro.enums.ResponseCode
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.airbnb.lottie.LottieAnimationView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FaqActivity : AppCompatActivity() {
    companion object

    /**
     * Both stay 0 when the intent has no extras or lacks the key.
     */
    private var faqId = 0
    private var faqPosition = 0

    private fun loadFaq() = GlobalScope.launch(Dispatchers.Main) {
        showLoadingState()
        val faqResponse = AsyncClient.get(GetFaqElementRequest(faqId), GetFaqElementResponse::class.java)
        // request error
        if (faqResponse == null || faqResponse.responseCode != ResponseCode.OK) {
            showErrorViews()
            return@launch
        }

        findViewById<LottieAnimationView>(R.id.loading_animation).visibility = View.GONE
        findViewById<TextView>(R.id.loading_text).visibility = View.GONE

        val webView = findViewById<WebView>(R.id.web_view)
        // The body is loaded as HTML text with no base URL. Item and body must both be non-null on
        // an OK response, or this throws.
        webView.loadDataWithBaseURL(null, faqResponse.item!!.body!!, "text/html", "utf-8", null)
        webView.visibility = View.VISIBLE
    }

    /**
     * The animation stays visible, slowed to half speed, next to the error and retry texts.
     */
    private fun showErrorViews() {
        findViewById<LottieAnimationView>(R.id.loading_animation).apply {
            speed = 0.5f
        }
        findViewById<TextView>(R.id.loading_text).visibility = View.GONE
        findViewById<TextView>(R.id.error_text).visibility = View.VISIBLE
        findViewById<TextView>(R.id.retry_text).visibility = View.VISIBLE
    }

    /**
     * Restores full animation speed and hides the error views, so a retry starts from a clean
     * loading state.
     */
    fun showLoadingState() {
        findViewById<LottieAnimationView>(R.id.loading_animation).apply {
            speed = 1f
        }
        findViewById<TextView>(R.id.error_text).visibility = View.GONE
        findViewById<TextView>(R.id.retry_text).visibility = View.GONE
        findViewById<TextView>(R.id.loading_text).visibility = View.VISIBLE
    }

    /**
     * Every close, including the up button, reports RESULT_OK with the faq_position value the
     * screen was started with.
     */
    override fun finish() {
        val resultIntent = Intent()
        resultIntent.putExtra("faq_position", faqPosition)
        setResult(Activity.RESULT_OK, resultIntent)

        super.finish()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_faq)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // get id of faq element from bundle
        val bundle = intent.extras
        if (bundle != null) {
            faqId = bundle.getInt("faq_id", 0)
            faqPosition = bundle.getInt("faq_position", 0)
        }

        // init web with settings
        val webView = findViewById<WebView>(R.id.web_view)
        webView.settings.javaScriptEnabled = true
        // Any link opened from the page loads inside this same WebView. Returning true stops the
        // system from handling the URL itself.
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                return true
            }
        }

        // Retry reruns the whole load, including the reset to the loading state.
        findViewById<TextView>(R.id.retry_text).setOnClickListener {
            loadFaq()
        }

        loadFaq()
    }

    /**
     * Up goes through finish, so the result is set. Other items return false.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) finish()
        else return false

        return true
    }
}
