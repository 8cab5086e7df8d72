/*
 * Runs GitHub's browser-based OAuth flow inside a dialog and delivers the access token, or null on
 * failure, to a target fragment. onCreateDialog loads the authorize page with a random state value
 * in a WebView. The WebView client catches the redirect that carries a code, checks the state, and
 * passes the code to exchangeCodeForToken, which requests the token on an OkHttp background
 * thread. The redirect and token paths all end in sendResult, which moves to the main thread,
 * calls the target's onActivityResult with request code 6628 and dismisses the dialog.
 */
package dialogs

import alot.pro.alotpro.R
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.util.Log
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import app.AppHolder
import app.text.ViewUtils
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.security.ProviderInstaller
import com.afollestad.materialdialogs.MaterialDialog
import org.json.JSONObject
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.security.SecureRandom

/**
 * Shows a WebView to the user that goes to the github login page and lets
 * them authenticate.
 */

class GithubLoginDialog : DialogFragment() {
    /**
     * Assigned by newInstance and read again from getTargetFragment in onCreateDialog; sendResult
     * requires it to be non-null.
     */
    private var targetFragment: Fragment? = null
    /**
     * Filled by newInstance and again from the arguments in onCreateDialog, before the WebView or
     * the token request uses them.
     */
    lateinit var clientId: String
    lateinit var clientSecret: String
    /**
     * Overlay shown until the first page finishes loading; its visibility also tells the WebView
     * client whether the login page has loaded.
     */
    lateinit var firstLoadingContainer: View
    private var activity: Activity? = null
    /**
     * Generated once per instance and sent as the state parameter; the redirect must echo it back
     * exactly.
     */
    private val oauthState: String = newOAuthState()

    private fun newOAuthState(): String {
        // 16 random bytes encode to 22 URL-safe characters with no padding or newline, so the
        // value needs no escaping in the query string.
        val bytes = ByteArray(16)
        SecureRandom().nextBytes(bytes)
        return Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
    }

    private fun sendResult(token: String?) {
        // OkHttp callbacks arrive on a background thread, so the call is reposted to the main
        // looper and runs again there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler(Looper.getMainLooper()).post { sendResult(token) }
            return
        }
        // A null token gives RESULT_CANCELED with a null access_token extra; otherwise RESULT_OK
        // carries the token.
        val resultCode = if(token == null) Activity.RESULT_CANCELED else Activity.RESULT_OK
        val intent = Intent()
        intent.putExtra("access_token", token)
        if(activity == null)
            targetFragment!!.onActivityResult(6628, resultCode, intent)
        else
            targetFragment!!.onActivityResult(6628, resultCode, intent)

        dismiss()
    }

    fun exchangeCodeForToken(code: String) {
        val client = OkHttpClient()
        val url = HttpUrl.parse("https://github.com/login/oauth/access_token")!!
        val urlBuilder = url.newBuilder()
        urlBuilder.addQueryParameter("client_id", clientId)
        urlBuilder.addQueryParameter("client_secret", clientSecret)
        urlBuilder.addQueryParameter("code", code)
        val resultUrl = urlBuilder.build().toString()
        // Asks for a JSON reply; the request is a GET because no method or body is set.
        val request = Request.Builder()
                .header("Accept", "application/json")
                .url(resultUrl)
                .build()

        val callback = object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                sendResult(null)
            }
            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    val r = response.body()!!
                    // string() reads and closes the body. A reply without access_token, or one
                    // that is not JSON, throws here and reports null.
                    val responseString = r.string()
                    try {
                        val jo = JSONObject(responseString)
                        sendResult(jo.getString("access_token"))
                    } catch (ex: Exception) {
                        sendResult(null)
                    }
                } else {
                    // Closes the unread body of a non-2xx response before reporting failure.
                    response.body()?.close()
                    sendResult(null)
                }
            }
        }
        // enqueue returns at once, and the callback runs later on an OkHttp worker thread.
        client.newCall(request).enqueue(callback)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Read back from the arguments and the target, which survive a rotation or a restored
        // process, where the fields set by newInstance do not.
        clientId = requireArguments().getString("client_id")!!
        clientSecret = requireArguments().getString("client_secret")!!
        targetFragment = getTargetFragment()
        val dialogBuilder = MaterialDialog.Builder(requireActivity())
                .customView(R.layout.dialog_github_login, false)
        val dialog = dialogBuilder.build()
        val displayMetrics = ViewUtils.getDisplayMetrics(requireActivity())
        // Sets the height to three quarters of the screen, dividing first: a 1001-pixel screen
        // gives 250 * 3 = 750.
        dialog.customView!!.layoutParams.height = displayMetrics.heightPixels / 4 * 3

        dialog.customView!!.requestLayout()

        firstLoadingContainer = dialog.customView!!.findViewById(R.id.firstLoadingContainer)

        val webview = dialog.customView!!.findViewById<WebView>(R.id.authGitHubWebView)
        webview.settings.javaScriptEnabled = true
        webview.webViewClient = GithubAuthWebViewClient()
        // The state sent here is the value that shouldOverrideUri compares against the redirect.
        webview.loadUrl("https://github.com/login/oauth/authorize?client_id=" + clientId +
                "&state=" + oauthState)
        // Below API 21 the security provider is updated through Google Play services. Either
        // failure is only reported, and the dialog is still returned.
        if(Build.VERSION.SDK_INT < 21) {
            try {
                ProviderInstaller.installIfNeeded(AppHolder.app.getAppContext())
            } catch (e: GooglePlayServicesRepairableException) {
                // Indicates that Google Play services is out of date, disabled, etc.
                // Prompt the user to install/update/enable Google Play services.
                (context)?.let{
                    val googleApiAvailability = GoogleApiAvailability.getInstance()
                    googleApiAvailability
                            .showErrorNotification(it, e.connectionStatusCode)

                }
                Log.d(GithubLoginDialog::class.java.simpleName, e.toString())

            } catch (e: GooglePlayServicesNotAvailableException) {
                Log.d(GithubLoginDialog::class.java.simpleName, e.toString())
                // Indicates a non-recoverable error; the ProviderInstaller is not able
                // to install an up-to-date Provider.
            }
        }

        return dialog
    }

    companion object {
        /**
         * The values also go into the arguments bundle and the fragment becomes the target, so
         * that onCreateDialog finds them in a dialog that the fragment manager rebuilt.
         */
        fun newInstance(clientId: String, clientSecret: String,
                        fragment: Fragment): GithubLoginDialog {
            val dialog = GithubLoginDialog()
            dialog.clientId = clientId
            dialog.clientSecret = clientSecret
            dialog.targetFragment = fragment
            dialog.arguments = Bundle().apply {
                putString("client_id", clientId)
                putString("client_secret", clientSecret)
            }
            dialog.setTargetFragment(fragment, 6628)
            return dialog
        }
    }

    private inner class GithubAuthWebViewClient : WebViewClient() {

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // The first finished page fades the overlay out over 200 ms and then removes it from
            // the layout; once it is gone, later pages skip this.
            if(firstLoadingContainer.visibility != View.GONE) {
                ViewCompat.animate(firstLoadingContainer).alpha(0f)
                        .setDuration(200).withEndAction {
                            firstLoadingContainer.visibility = View.GONE
                        }.start()
            }
        }

        private fun shouldOverrideUri(theUrl: Uri): Boolean {
            var resultUrl = false

            val urlString = theUrl.toString()
            // Matches only when code is the first query parameter, since the search is for
            // "?code=".
            if (urlString.contains("?code=")) {
                // Get the code from the URL
                try {
                    val codeStart = urlString.indexOf("?code=") + 1
                    val subUrl = urlString.substring(codeStart)
                    // For a URL ending in ?code=abc&state=xyz, subUrl is code=abc&state=xyz,
                    // splitting on = gives abc&state, and splitting on & gives abc.
                    val codeValue = subUrl.split("=")[1].split("&".toRegex())[0]

                    // A missing or different state ends the flow with null instead of exchanging
                    // the code.
                    if (theUrl.getQueryParameter("state") != oauthState) {
                        sendResult(null)
                    } else {
                        exchangeCodeForToken(codeValue)
                    }

                } catch (ex: Exception) {
                    // A malformed code URL also ends the flow with null; in every case resultUrl
                    // stays false, so the WebView keeps loading the redirect.
                    sendResult(null)
                }

            } else {
                val host = theUrl.host
                // Pages on other hosts load normally because resultUrl stays false.
                if (host != null && host.contains("github")) {
                    // Ignore clicks on github links in the login dialog
                    if (urlString.contains("login/oauth/authorize?")) {
                        // The authorize page itself always loads in the WebView.
                        resultUrl = false
                    } else if (firstLoadingContainer.visibility == View.GONE) {
                        // Once the first page has loaded, returning true stops the WebView from
                        // following any other github link, and nothing else handles that link.
                        resultUrl = true
                    }
                }
            }
            return resultUrl
        }

        /**
         * This older overload and the API 24 one below both delegate to shouldOverrideUri.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            val theUrl = Uri.parse(url!!)
            return shouldOverrideUri(theUrl)
        }

        @TargetApi(Build.VERSION_CODES.N)
        override fun shouldOverrideUrlLoading(webview: WebView?, request: WebResourceRequest?): Boolean {
            return shouldOverrideUri(request!!.url)
        }
    }
}
