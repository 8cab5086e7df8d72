/*
 * Shows a dialog whose WebView opens GitHub's OAuth authorize page for the configured client id,
 * catches the redirect that carries a code, exchanges that code for an access token, and hands the
 * result to a target fragment through onActivityResult with request code 6628. It must be built
 * with newInstance, because onCreateDialog reads client_id and client_secret from the arguments
 * with non-null assertions and takes the fragment from the target set there. The WebView client
 * decides which navigations to allow and starts requestAccessToken. Each path of the token request
 * ends in exactly one finishWithToken call, posted to the main looper, which reports the token or
 * a cancel and then dismisses the dialog.
 */
package alot.pro.alotpro.ui.dialog

import alot.pro.alotpro.AppHolder
import alot.pro.alotpro.R
import alot.pro.alotpro.util.ViewUtils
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
import android.util.Log
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.security.ProviderInstaller
import h.a0
import h.e_2
import h.f_2
import h.s
import h.v
import h.y
import java.io.IOException
import org.json.JSONObject

class GitHubLoginDialog : DialogFragment() {

    /**
     * Receives the result; newInstance sets it, and onCreateDialog sets it again from
     * targetFragment.
     */
    var fragment: Fragment? = null
    private var activity: Activity? = null

    /**
     * Overlay shown until the first page finishes; its GONE state also tells handleRedirect that
     * the first page has appeared.
     */
    lateinit var firstLoadingContainer: View

    /**
     * Read by requestAccessToken; using either before newInstance or onCreateDialog has set it
     * throws UninitializedPropertyAccessException.
     */
    lateinit var clientId: String
    lateinit var clientSecret: String

    /**
     * Single exit for every outcome: a null token becomes RESULT_CANCELED while the intent still
     * carries a null "access_token" extra, and fragment must be non-null here.
     */
    private fun finishWithToken(token: String?) {
        var resultCode = Activity.RESULT_OK

        val data = Intent().apply {
            putExtra("access_token", token)
        }

        if (token == null) {
            resultCode = Activity.RESULT_CANCELED
        }

        if (activity == null) {
            fragment!!.onActivityResult(6628, resultCode, data)
        } else {
            fragment!!.onActivityResult(6628, resultCode, data)
        }

        dismiss()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateDialog(bundle: Bundle?): Dialog {
        // Read back from the arguments and the target, which survive a rotation or a restored
        // process, where the fields set by newInstance do not.
        clientId = requireArguments().getString("client_id")!!
        clientSecret = requireArguments().getString("client_secret")!!
        fragment = targetFragment
        val dialog = e.a.a.f_2.e_2(lifecycleActivity!!)
                .j(R.layout.dialog_github_login, false)
                .c()

        val displayMetrics = ViewUtils.getDisplayMetrics(lifecycleActivity!!)

        // Three quarters of the screen height with integer division done first, e.g. 1922 px gives
        // 1922 / 4 = 480, then 480 * 3 = 1440.
        dialog.i()!!.layoutParams.height = displayMetrics.heightPixels / 4 * 3
        dialog.i()!!.requestLayout()

        firstLoadingContainer = dialog.i()!!.findViewById(R.id.firstLoadingContainer)

        val webView = dialog.i()!!.findViewById<WebView>(R.id.authGitHubWebView)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = GitHubWebViewClient()
        // Only client_id is sent here; the redirect back is caught by
        // GitHubWebViewClient.handleRedirect.
        webView.loadUrl("https://github.com/login/oauth/authorize?client_id=" + clientId)

        // Below Lollipop the Play services security provider is installed before any request; a
        // repairable failure posts a Play services error notification, and an unavailable one is
        // only logged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                ProviderInstaller.installIfNeeded(AppHolder.app.context())
            } catch (e: GooglePlayServicesRepairableException) {
                val googleAPI = GoogleApiAvailability.getInstance()
                googleAPI.showErrorNotification(context, e.connectionStatusCode)
                Log.d(GitHubLoginDialog::class.java.simpleName, e.toString())
            } catch (e: GooglePlayServicesNotAvailableException) {
                Log.d(GitHubLoginDialog::class.java.simpleName, e.toString())
            }

        }

        return dialog
    }

    private inner class GitHubWebViewClient : WebViewClient() {

        private fun handleRedirect(parsedUrl: Uri): Boolean {
            val url = parsedUrl.toString()

            if (url.contains("?code=")) {
                try {
                    val replaced = url.substring(url.indexOf("?code=") + 1)
                    val splitArray = replaced.split("=")
                    val finalCode = splitArray[1].split("&".toRegex())[0]
                    requestAccessToken(finalCode)
                } catch (e: Exception) {
                    finishWithToken(null)
                }

            } else {
                val host = parsedUrl.host
                return host?.contains("github") == true && !url.contains("login/oauth/authorize?") && firstLoadingContainer.visibility == View.GONE
            }

            return false
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)

            // Runs only while the overlay is still visible; the lambda passed to p calls
            // hideFirstLoading, which sets the state handleRedirect checks.
            if (firstLoadingContainer.visibility != View.GONE) {
                c.h.k.y.d(firstLoadingContainer)
                        .a(0f)
                        .g(200)
                        .p { hideFirstLoading() }
                        .m()
            }
        }

        /**
         * Both overloads send the URL to handleRedirect, so the check is the same on every API
         * level.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            return handleRedirect(Uri.parse(url!!))
        }

        @TargetApi(24)
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            return handleRedirect(request!!.url)
        }

        private fun hideFirstLoading() {
            firstLoadingContainer.visibility = View.GONE
        }
    }

    /**
     * Sends client_id, client_secret and the code to GitHub's access_token endpoint as query
     * parameters. The "Accept: application/json" header makes GitHub answer in JSON, which the
     * callback parses.
     */
    fun requestAccessToken(code: String) {
        val client = v()

        val builder = s
                .q("https://github.com/login/oauth/access_token")!!
                .o()

        builder.a("client_id", clientId)
        builder.a("client_secret", clientSecret)
        builder.a("code", code)

        val finalUrl = builder
                .b()
                .toString()

        val request = y.a()
                .c("Accept", "application/json")
                .i(finalUrl)
                .a()

        client.t(request)
                .a(object : f_2 {
                    override fun b(call: e_2?, e: IOException?) {
                        // The override that receives an IOException reports a cancel on the main
                        // looper.
                        Handler(Looper.getMainLooper()).post { finishWithToken(null) }
                    }

                    // When response.u() is true the body is parsed as JSON; a reply without an
                    // "access_token" key makes getString throw, and that is caught and reported as
                    // null, just like the else branch.
                    @Throws(IOException::class)
                    override fun a(call: e_2, response: a0) {
                        if (response.u()) {
                            val jsonData = response.a()!!
                                    .u()

                            val accessToken: String
                            try {
                                val jsonObject = JSONObject(jsonData)
                                accessToken = jsonObject.getString("access_token")
                                Handler(Looper.getMainLooper()).post { finishWithToken(accessToken) }
                            } catch (e: Exception) {
                                Handler(Looper.getMainLooper()).post { finishWithToken(null) }
                            }

                        } else {
                            Handler(Looper.getMainLooper()).post { finishWithToken(null) }
                        }
                    }
                })
    }

    companion object {

        /**
         * Stores the credentials both in fields and in the arguments. setTargetFragment uses the
         * same request code 6628 that finishWithToken passes back.
         */
        fun newInstance(clientId: String, clientSecret: String, fragment: Fragment): GitHubLoginDialog {
            val gitHubLoginDialog = GitHubLoginDialog()
            gitHubLoginDialog.clientId = clientId
            gitHubLoginDialog.clientSecret = clientSecret
            gitHubLoginDialog.fragment = fragment
            gitHubLoginDialog.arguments = Bundle().apply {
                putString("client_id", clientId)
                putString("client_secret", clientSecret)
            }
            gitHubLoginDialog.setTargetFragment(fragment, 6628)
            return gitHubLoginDialog
        }
    }

}
