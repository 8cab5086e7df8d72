/*
 * Routes each app start to the intro, main, store, project-detail or feed screen, choosing by
 * login state, intro state and the extras of a deep-link or push intent, then calls finish().
 * Before routing, onCreate starts two asynchronous side tasks: a one-time read of the Play install
 * referrer on a single background thread, handed to the analytics campaign receiver on the main
 * looper, and a Firebase Dynamic Link lookup for an "aff" query parameter. Prefs is the shared
 * state: userId selects the branch, affiliateCode carries the code to sendAffiliateInvitation, and
 * checkedInstallReferer stops repeat referrer reads. After routing, onCreate requests ad campaigns
 * for logged-in users and currency rates for everyone, and caches the locally stored user.
 */
package alot.pro.alotpro.ui.activity

import alot.pro.alotpro.apiV2.ApiV2Client
import alot.pro.alotpro.asyncapiv2.AsyncClient
import alot.pro.alotpro.asyncapiv2.request.AcceptAffiliateInvitationRequest
import alot.pro.alotpro.asyncapiv2.response.AcceptAffiliateInvitationResponse
import alot.pro.alotpro.data.Analytics
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.RAMStore
import alot.pro.alotpro.enums.ResponseCode
import alot.pro.alotpro.enums.StartType
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.RemoteException
import androidx.appcompat.app.AppCompatActivity
import app.AppUtils
import com.airbnb.deeplinkdispatch.DeepLink
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.google.android.gms.analytics.CampaignTrackingReceiver
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Registers feed, store and projects URL patterns on both hosts, with and without a trailing
 * slash; only the store patterns also accept the exampleapp scheme. onCreate reads the {id} value
 * from the "id" extra and chooses the screen from the first path segment of "deep_link_uri".
 */
@DeepLink(
    "http://app.example/feed/{id}",
    "https://app.example/feed/{id}",
    "http://dev01.app.example/feed/{id}",
    "https://dev01.app.example/feed/{id}",
    "http://app.example/feed/{id}/",
    "https://app.example/feed/{id}/",
    "http://dev01.app.example/feed/{id}/",
    "https://dev01.app.example/feed/{id}/",
    "http://app.example/store/{id}",
    "https://app.example/store/{id}",
    "exampleapp://app.example/store/{id}",
    "http://dev01.app.example/store/{id}",
    "https://dev01.app.example/store/{id}",
    "exampleapp://dev01.app.example/store/{id}",
    "http://app.example/store/{id}/",
    "https://app.example/store/{id}/",
    "exampleapp://app.example/store/{id}/",
    "http://dev01.app.example/store/{id}/",
    "https://dev01.app.example/store/{id}/",
    "exampleapp://dev01.app.example/store/{id}/",
    "http://app.example/projects/{id}",
    "https://app.example/projects/{id}",
    "http://dev01.app.example/projects/{id}",
    "https://dev01.app.example/projects/{id}",
    "http://app.example/projects/{id}/",
    "https://app.example/projects/{id}/",
    "http://dev01.app.example/projects/{id}/",
    "https://dev01.app.example/projects/{id}/"
)
class LauncherActivity: AppCompatActivity() {

    /**
     * Returns early only after a previous read succeeded, because Prefs.checkedInstallReferer is
     * set only on the OK path. An unsupported or unavailable service, or a RemoteException, leaves
     * the flag false, so the referrer is tried again on the next launch.
     */
    private fun checkInstallReferrer() {
        if (Prefs.checkedInstallReferer) {
            return;
        }
        val referrerClient = InstallReferrerClient.newBuilder(this).build()
        // startConnection is issued from the background executor, and the listener callbacks below
        // handle the result, so nothing here blocks onCreate.
        backgroundExecutor.execute { this.getInstallReferrerFromClient(referrerClient) }
    }

    /**
     * Created with the instance, before onCreate calls checkInstallReferrer. It is
     * single-threaded, so queued referrer reads run one at a time.
     */
    private val backgroundExecutor: Executor = Executors.newSingleThreadExecutor()

    private fun getInstallReferrerFromClient(referrerClient: InstallReferrerClient) {
        referrerClient.startConnection(object : InstallReferrerStateListener {
            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                when (responseCode) {
                    InstallReferrerClient.InstallReferrerResponse.OK -> {
                        val response: ReferrerDetails
                        try {
                            // Reading the referrer can throw RemoteException. In that case the
                            // connection is closed and the done flag stays unset.
                            response = referrerClient.installReferrer
                        } catch (e: RemoteException) {
                            e.printStackTrace()
                            referrerClient.endConnection()
                            return
                        }
                        val referrerUrl = response.installReferrer
                        // Posting to the main looper happens inside trackInstallReferrer, so this
                        // line can run on whatever thread delivers the callback.
                        this@LauncherActivity.trackInstallReferrer(referrerUrl)
                        // This is the only place the one-time flag is set, and only after the
                        // referrer string has been handed to tracking.
                        Prefs.checkedInstallReferer = true;
                        referrerClient.endConnection()
                    }
                    // The connection is closed without setting the flag, so FEATURE_NOT_SUPPORTED
                    // and SERVICE_UNAVAILABLE both lead to a retry on the next launch.
                    InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> {
                        referrerClient.endConnection()
                    }
                    InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> {
                        referrerClient.endConnection()
                    }
                }// Connection could not be established.
            }

            override fun onInstallReferrerServiceDisconnected() {
                // Try to restart the connection on the next request to
                // Google Play by calling the startConnection() method.
            }
        })
    }

    /**
     * getDynamicLink resolves asynchronously. Both listeners are registered with the activity as
     * their scope, so they are tied to this activity's lifecycle.
     */
    private fun handleFirebaseDynamicLinkAffiliate() {
        val task = FirebaseDynamicLinks.getInstance().getDynamicLink(intent)
        task.addOnSuccessListener (this) { pendingDynamicLinkData: PendingDynamicLinkData? ->
            pendingDynamicLinkData?.link?.let {
                try {
                    // For a link ending in "?aff=ABC" the code becomes "ABC". If the parameter is
                    // absent, the result is null and Prefs is left unchanged.
                    val affiliateCode = it.getQueryParameter("aff")
                    if (affiliateCode != null) {
                        Prefs.affiliateCode = affiliateCode

                        // A userId of 0L means no one is logged in. The code stays in Prefs until
                        // a user exists, and only then is it sent.
                        if (Prefs.userId != 0L) {
                            sendAffiliateInvitation()
                        }
                    }
                } catch (e: Exception) {
                    // Parse errors are logged with the link and recorded in Crashlytics instead of
                    // crashing the launcher.
                    FirebaseCrashlytics.getInstance().log("AffiliateCodeLink :: Error parsing affiliate code invitation deeplink $it")
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }
        }
        .addOnFailureListener(this) { e ->
            FirebaseCrashlytics.getInstance().log("AffiliateCodeLink :: onFailure affiliate code invitation deeplink")
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Copies the incoming extras when there are any, so MainActivity receives the same action, url
     * and other keys.
     */
    private fun openMainActivity() {
        val openMainIntent = Intent(this, MainActivity::class.java)
        if (intent.extras != null) {
            openMainIntent.putExtras(intent.extras!!)
        }
        openMainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(openMainIntent)
    }

    /**
     * Runs in GlobalScope on the main dispatcher, so the request is not cancelled when this
     * activity finishes. The code is read from Prefs when the coroutine starts, so the caller must
     * store it first; if no code is stored, the coroutine returns without a request.
     */
    private fun sendAffiliateInvitation() = GlobalScope.launch(Dispatchers.Main) {
        val affiliateCode = Prefs.affiliateCode ?: return@launch

        try {
            val request = AcceptAffiliateInvitationRequest(affiliateCode)
            val response = AsyncClient.get(request,
                AcceptAffiliateInvitationResponse::class.java)

            // Any result other than OK, including a null response, is thrown so that the catch
            // below logs userId and the code together with the failure.
            if (response?.responseCodeType != ResponseCode.OK) {
                throw Exception("Error send affiliateCode :: response = ${response?.responseCode}")
            }
        } catch(e: Exception) {
            FirebaseCrashlytics.getInstance().log("AffiliateCodeLink :: userId = ${Prefs.userId}, affiliateCode = ${Prefs.affiliateCode}")
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Extra keys shared with the destination activities. onCreate reads ACTION_EXTRA and URL_EXTRA
     * from incoming intents, and sets PROJECT_ID, DEEP_LINK_TYPE and FEED_ELEMENT_ID on outgoing
     * ones.
     */
    companion object {
        const val PROJECT_ID = "projectId"
        const val DEEP_LINK_TYPE = "deepLinkType"
        const val FEED_ELEMENT_ID = "feedElementId"

        const val ACTION_EXTRA = "action" // if NOT set(or this field is null) - it will lead to main screen
        const val URL_EXTRA = "url" // IF ACTION TYPE is OPEN_EXTERNAL_BROWSER or INTERNAL_BROWSER - it will lead to this URL
    }

    /**
     * Builds an INSTALL_REFERRER intent carrying the referrer string and passes it straight to
     * CampaignTrackingReceiver.onReceive with the application context, on the main looper.
     */
    internal fun trackInstallReferrer(referrerUrl: String) {
        Handler(mainLooper).post {
            val receiver=CampaignTrackingReceiver()
            val intent=Intent("com.android.vending.INSTALL_REFERRER")
            intent.putExtra("referrer",referrerUrl)
            receiver.onReceive(applicationContext,intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both side tasks start before routing and finish asynchronously; routing does not wait
        // for either of them.
        checkInstallReferrer()

        handleFirebaseDynamicLinkAffiliate()

        // A logged-out user goes to NewIntroActivity. The first-open analytics event is sent only
        // while Prefs.isFirstStart is true.
        if(Prefs.userId == 0L) {
            if (Prefs.isFirstStart) Analytics.onAction(Analytics.TYPE.AndroidOpenFirstTime)

            val introIntent = Intent(this, NewIntroActivity::class.java)
            introIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(introIntent)
        } else if (Prefs.hasNotSeenIntro()) {
            val introIntent = Intent(this, IntroActivity::class.java)
            introIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(introIntent)
        } else {
            // The "is_deep_link_flag" extra marks intents that arrive through the registered URL
            // patterns. Without it, the push/action branch below runs.
            val isDeepLinkFlag = intent.getBooleanExtra("is_deep_link_flag",false)
            if (isDeepLinkFlag) {
                var affiliateCode:String? = null
                intent.extras?.let {extras ->
                    affiliateCode = extras.getString("aff")
                    affiliateCode?.let {
                        Prefs.affiliateCode = it
                        sendAffiliateInvitation()
                    }

                    var elementType =
                        (Uri.parse(extras.getString("deep_link_uri")).pathSegments[0] ?: "")
                    when (elementType) {

                        "projects" -> {
                            val projectDeepLinkActivityIntent =
                                Intent(
                                    this,
                                    ProjectDetailDeepLinkActivity::class.java
                                )
                            // The "id" extra holds the {id} part of the matched URL.
                            projectDeepLinkActivityIntent.putExtra(PROJECT_ID, intent.getStringExtra("id"))
                            projectDeepLinkActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            this.startActivity(projectDeepLinkActivityIntent)
                        }
                        "feed" -> {
                            val projectDeepLinkActivityIntent =
                                Intent(
                                    this,
                                    FeedDeepLinkActivity::class.java
                                )
                            projectDeepLinkActivityIntent.putExtra(
                                DEEP_LINK_TYPE,
                                "feed"
                            )
                            projectDeepLinkActivityIntent.putExtra(
                                FEED_ELEMENT_ID,
                                intent.getStringExtra("id")
                            )
                            projectDeepLinkActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            this.startActivity(projectDeepLinkActivityIntent)
                        }
                        "store" -> {
                            //start StoreActivity with Product id
                            val storeDeepLinkActivityIntent = Intent(this, StoreActivity::class.java)
                            // StoreActivity receives the product id, a from_deep_link marker and,
                            // when present, the affiliate code.
                            storeDeepLinkActivityIntent.putExtra("productId", intent.getStringExtra("id"))
                            storeDeepLinkActivityIntent.putExtra("from_deep_link", true)
                            affiliateCode?.let {
                                storeDeepLinkActivityIntent.putExtra("affiliateCode", it)
                            }
                            storeDeepLinkActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            this.startActivity(storeDeepLinkActivityIntent)
                        }
                        else -> {
                            // Any other segment opens MainActivity with all incoming extras and no
                            // extra flags.
                            val openMainIntent = Intent(this, MainActivity::class.java)
                            openMainIntent.putExtras(intent.extras!!)
                            this.startActivity(openMainIntent)
                        }
                    }
                }
            } else {
                // Falls back to "LAUNCH" when there are no extras, no action key, or a null
                // action. A name that matches no StartType, such as "FOO", also resolves to LAUNCH
                // through firstOrNull.
                val actionName = intent.extras?.getString(ACTION_EXTRA, "LAUNCH") ?: "LAUNCH"
                val action: StartType = StartType.values().firstOrNull { it.name == actionName } ?: StartType.LAUNCH
                when (action) {
                    // Both actions open MainActivity with the extras copied. In every case below,
                    // the action was read from non-null extras, which is what the `!!` uses rely
                    // on.
                    StartType.LAUNCH, StartType.GO_TO_FAVORITE -> openMainActivity()


                    StartType.GO_TO_NEW_PROJECT -> {
                        val projectDeepLinkActivityIntent =
                            Intent(
                                this,
                                ProjectDetailDeepLinkActivity::class.java
                            )
                        projectDeepLinkActivityIntent.putExtras(intent.extras!!)
                        projectDeepLinkActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(projectDeepLinkActivityIntent)
                    }

                    StartType.GO_TO_ALOT_STORE -> {
                        val storeIntent = Intent(this, StoreActivity::class.java)
                        storeIntent.putExtras(intent.extras!!)
                        storeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(storeIntent)
                    }

                    // Without a url extra, this case falls back to MainActivity instead of opening
                    // a browser. The internal-browser case below does the same.
                    StartType.OPEN_EXTERNAL_BROWSER -> {
                        val url = intent.getStringExtra(URL_EXTRA)
                        if(url != null) {
                            AppUtils.openInBrowser(
                                this,
                                url
                            )
                        } else {
                            openMainActivity()
                        }
                    }
                    StartType.OPEN_INTERNAL_BROWSER -> {
                        val url = intent.getStringExtra(URL_EXTRA)
                        if(url != null) {
                            AppUtils.openInWebView(
                                this,
                                url
                            )
                        } else {
                            openMainActivity()
                        }
                    }
                    StartType.OPEN_NEWINTRO_FROM_PUSH -> {
                        //open registration from push notification
                        val introIntent = Intent(this, NewIntroActivity::class.java)
                        introIntent.putExtras(intent.extras!!)
                        introIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(introIntent)
                    }

                    // Unlike the URL deep link, the element id here comes from the FEED_ELEMENT_ID
                    // key of the incoming extras, not from "id".
                    StartType.OPEN_FEED_ELEMENT -> {
                        val feedDeepLinkActivityIntent = Intent(this, FeedDeepLinkActivity::class.java)
                        feedDeepLinkActivityIntent.putExtra(DEEP_LINK_TYPE, "feed")
                        feedDeepLinkActivityIntent.putExtra(FEED_ELEMENT_ID, intent.getStringExtra(FEED_ELEMENT_ID))
                        feedDeepLinkActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(feedDeepLinkActivityIntent)
                    }

                    // The profile, support-conversation and rate-dialog actions all open
                    // MainActivity with every extra, including the action name, and without
                    // NEW_TASK.
                    StartType.OPEN_PROFILE_FRAGMENT -> {
                        val openMainIntent = Intent(this, MainActivity::class.java)
                        openMainIntent.putExtras(intent.extras!!)
                        startActivity(openMainIntent)
                    }

                    StartType.OPEN_SUPPORT_CONVERSATION -> {
                        val openMainActivityIntent = Intent(this, MainActivity::class.java)
                        openMainActivityIntent.putExtras(intent.extras!!)
                        startActivity(openMainActivityIntent)
                    }

                    StartType.SHOW_RATE_APPLICATION_DIALOG -> {
                        val openMainActivityIntent = Intent(this, MainActivity::class.java)
                        openMainActivityIntent.putExtras(intent.extras!!)
                        startActivity(openMainActivityIntent)
                    }

                    else -> {}
                }
            }
        }

        // These requests run after the route has been chosen, whatever branch was taken. Ad
        // campaigns are requested only for a logged-in user; currency rates are requested for
        // everyone.
        if (Prefs.userId != 0L) {
            ApiV2Client.getInstance().getAdsCampaigns()
        }

        ApiV2Client.getInstance().getCurrencyRates()

        RAMStore.setUser(Prefs.currentUserLocally)

        // Finishing removes the launcher from the back stack. The started activity and the
        // GlobalScope coroutine outlive it.
        finish()
    }
}
