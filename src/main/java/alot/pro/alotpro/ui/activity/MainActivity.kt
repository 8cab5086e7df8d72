/*
 * Hosts the bottom-navigation main screen. onCreate either starts the session or, when no enabled
 * sites or categories are stored, wipes the database, preferences and in-memory store and restarts
 * at the intro screen. Starting the session means routing the launch intent, starting ads and
 * remote config, loading rates, campaigns and site info, and on a fresh creation clearing old
 * projects and restoring an unfinished purchase. Tab changes, badges and fragment display all go
 * through the shared navigation field, which onCreate sets before any handler uses it. Child
 * screens report back through onActivityResult, which forwards each result to every fragment and
 * then chains the paywall and smart-browser screens. While resumed the activity is registered on
 * the event bus, so sync and keyword events refresh the current tab and its badges.
 */
package alot.pro.alotpro.ui.activity

import alot.pro.alotpro.R
import alot.pro.alotpro.apiV2.ApiV2Client
import alot.pro.alotpro.apiV2.events.ReloadNewProjects
import alot.pro.alotpro.apiV2.events.SyncFinishedEvent
import alot.pro.alotpro.apiV2.method.SetSettings
import alot.pro.alotpro.asyncapiv2.AsyncClient
import alot.pro.alotpro.asyncapiv2.request.GetBSAvailableEventsCountRequest
import alot.pro.alotpro.asyncapiv2.request.GetFaqUnreadCountRequest
import alot.pro.alotpro.asyncapiv2.request.GetFeedCountRequest
import alot.pro.alotpro.asyncapiv2.request.GetSiteInfoRequest
import alot.pro.alotpro.asyncapiv2.response.GetBSAvailableEventsCountResponse
import alot.pro.alotpro.asyncapiv2.response.GetFaqUnreadCountResponse
import alot.pro.alotpro.asyncapiv2.response.GetFeedCountResponse
import alot.pro.alotpro.asyncapiv2.response.GetSiteInfoResponse
import alot.pro.alotpro.data.Analytics
import alot.pro.alotpro.data.FreshChatController
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.RAMStore
import alot.pro.alotpro.data.db.AppDatabase
import alot.pro.alotpro.data.db.Project
import alot.pro.alotpro.enums.FavoriteStatus
import alot.pro.alotpro.enums.ResponseCode
import alot.pro.alotpro.enums.Site
import alot.pro.alotpro.ui.dialog.RateAppDialog
import alot.pro.alotpro.ui.fragment.NewProjectsFragment
import alot.pro.alotpro.ui.view.Navigation
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.Fragment
import alot.pro.alotpro.billing.BillingService
import alot.pro.alotpro.billing.PurchaseCallback
import alot.pro.alotpro.billing.PurchaseResult
import alot.pro.alotpro.billing.PurchaseResultType
import com.appodeal.ads.Appodeal
import com.appodeal.ads.Native
import com.afollestad.materialdialogs.MaterialDialog
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.google.android.gms.tasks.Task
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy
import com.raizlabs.android.dbflow.config.FlowManager
import dialogs.EmailSubscribeDialogs
import dialogs.SocialAuthDialog
import events.KeywordsChangedEvent
import extensions.openActivityForResult
import app.feed.FavouriteProjectsHostFragment
import app.feed.ProfileFragment
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.notification.motivation.MotivationPushScheduler
import app.notification.RateAppScheduler
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.SocialConfig

class MainActivity : BaseActivity() {
    /**
     * Holds the billing connection opened by observePurchaseRestore, so its callback and onDestroy
     * can disconnect it. It stays null unless that method ran.
     */
    private var purchaseRestoreDisposable: BillingService? = null
    /**
     * Runs on the IO dispatcher and returns early once RAMStore already holds site infos, so they
     * load at most once until the store is cleared. A null or non-OK response leaves the store
     * empty, and the next onCreate tries again.
     */
    private fun loadSiteInfos() = GlobalScope.launch(Dispatchers.IO) {
        if (RAMStore.siteInfos != null) return@launch

        AsyncClient.get(GetSiteInfoRequest(), GetSiteInfoResponse::class.java)?.let { response ->
            if (response.responseCode == ResponseCode.OK) {
                RAMStore.siteInfos = response.items
            }
        }
    }

    /**
     * Starts the paywall for a result under REQUEST_CODE_PAYWALL. The paywall branch of
     * onActivityResult reads the same internalId and siteName keys back from the returned data.
     */
    private fun openPaywall(internalId: Long, siteName: String, withOffer: Boolean = false) {
        openActivityForResult(
            PaywallActivity::class.java,
            REQUEST_CODE_PAYWALL
        ) {
            putLong("internalId", internalId)
            putString("siteName", siteName)
            // The offer key is only written when requested, so an absent key means no offer.
            if (withOffer) putBoolean("offer_on_cancel_paywall_v1", true)
        }
    }

    /**
     * Opens a billing connection and launches its purchase flow. onReady connects, and onResult
     * reports the outcome, submits a successful purchase to the server and then disconnects.
     */
    private fun observePurchaseRestore() {
        val billingStore = SocialConfig.createLoginProvider()
        purchaseRestoreDisposable = billingStore
        billingStore.launchPurchaseFlow(this@MainActivity, object : PurchaseCallback {
            override fun onReady() {
                purchaseRestoreDisposable?.connect()
            }

            override fun onResult(purchaseResult: PurchaseResult) {
                val purchaseResultType = purchaseResult.resultType.toString()
                val sku = Prefs.purchasingProductSku
                val userId = Prefs.userId
                val logMessage =
                    "Missing purchase restore finished: purchaseResultType = $purchaseResultType, sku=$sku, userId=$userId"
                FirebaseCrashlytics.getInstance().log(logMessage)
                // A non-fatal exception is recorded on every result, not only on failures, so each
                // restore shows up in crash reports with the log line above attached.
                FirebaseCrashlytics.getInstance().recordException(Exception("Missing purchase restore finished"))

                if (purchaseResult.resultType == PurchaseResultType.Success) {
                    // Only orderId and signature come from the billing result. Every other product
                    // field is read from the values cached in Prefs, so those must still be set
                    // when the restore finishes.
                    ApiV2Client.getInstance().purchaseProduct(
                        Prefs.purchasingPurchaseType,
                        Prefs.purchasingProductId,
                        purchaseResult.orderId,
                        Prefs.purchasingProductIsTrial,
                        Prefs.purchasingProductSku,
                        purchaseResult.signature,
                        Prefs.purchasingProductPriceRub
                    )
                    // The cached product is cleared only after a success, so on any other result
                    // it stays cached for the next fresh start.
                    Prefs.clearCachedPurchasingProduct()
                }
                // Disconnects after every result, whether it succeeded or not.
                purchaseRestoreDisposable?.disconnect()
            }
        })
    }

    /**
     * Motivation push five is scheduled on every call. Run 1 schedules pushes one, two and three
     * with true, and push one also gets the OPEN_NEW_PROJECTS action. Run 2 schedules the same
     * three with false. Any other count, 0 or 3 and up, adds push six, so run 3 schedules five and
     * six.
     */
    private fun applyRunCountActions() {
        val pushScheduler = MotivationPushScheduler
        pushScheduler.scheduleMotivationPushFive(this, true)
        if (Prefs.runCount == 1) {
            pushScheduler.scheduleMotivationPushOne(this, true, "OPEN_NEW_PROJECTS")
            pushScheduler.scheduleMotivationPushTwo(this, true)
            pushScheduler.scheduleMotivationPushThree(this, true)
        } else if (Prefs.runCount == 2) {
            pushScheduler.scheduleMotivationPushOne(this, false)
            pushScheduler.scheduleMotivationPushTwo(this, false)
            pushScheduler.scheduleMotivationPushThree(this, false)
        } else {
            pushScheduler.scheduleMotivationPushSix(this, true)
        }
    }


    private fun showRateDialog() {
        RateAppDialog().show(supportFragmentManager, null)
    }

    /**
     * Keeps the dialog most recently built by showSubscribeEmailDialog.
     */
    private var feedbackDialog: MaterialDialog? = null

    private fun showSubscribeEmailDialog() {
        feedbackDialog = EmailSubscribeDialogs().createEmailDialogWithResources(
            context = this@MainActivity,
            textRes = R.string.dialog_email_subscribe_content,
            positiveRes = R.string.dialog_email_subscribe_yes,
            callback = object : EmailSubscribeDialogs.OnEmailSubmitListener {
                // Sends the address to the server, stores it as the feedback email and confirms
                // with a snackbar on mainLayout.
                override fun onEmailSubmitted(email: String) {
                    ApiV2Client.getInstance().sendUserMail(email)
                    Prefs.feedbackEmail = email

                    Snackbar.make(
                        mainLayout,
                        R.string.dialog_email_subscribe_success,
                        Snackbar.LENGTH_LONG
                    ).show()
                }
            }
        )
        feedbackDialog!!.show()
    }

    /**
     * Unlike showSubscribeEmailDialog, this submit path also marks the email as subscribed and
     * turns on the super-filter subscription, through EmailSubscribeListener.
     */
    private fun showSendProjectsDialog() {
        EmailSubscribeDialogs().createEmailDialog(
            this,
            getString(R.string.we_can_send_projects_via_email_lets_try),
            getString(R.string.continue_button),
            EmailSubscribeListener()
        ).show()
    }

    /**
     * A nested class, not inner, so it holds no reference to the activity. After storing the flags
     * it pushes the user settings to the server.
     */
    private class EmailSubscribeListener : EmailSubscribeDialogs.OnEmailSubmitListener {
        override fun onEmailSubmitted(email: String) {
            Prefs.feedbackEmail = email
            Prefs.setEmailSubscribed(email)
            Prefs.superFilterEmailSubscribedActive = true
            ApiV2Client.getInstance().setSettings(SetSettings.Type.user)
        }
    }

    /**
     * With a 3600-second minimum fetch interval, fetchAndActivate reuses values fetched within the
     * last hour instead of going to the network.
     */
    private fun fetchRemoteConfig() {
        val mFirebaseRemoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(3600) // 1 hour in seconds.
            .build()
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings)

        // The listener is scoped to this activity, so the Tasks API drops it when the activity
        // stops.
        mFirebaseRemoteConfig.fetchAndActivate()
            .addOnCompleteListener(
                this
            ) { task -> logRemoteConfigResult(task) }
    }

    // Log the result.
    private fun logRemoteConfigResult(task: Task<*>) {
        // Only success is logged. A failed fetch is silent.
        if (task.isSuccessful) {
            Log.d("FirebaseRemoteConfig", "Remote config fetch successes")
        }
    }

    /**
     * Called from onCreate and onNewIntent. A null intent is ignored, a missing action extra
     * counts as LAUNCH, and an unknown action does nothing.
     */
    private fun handleIntentAction(intent: Intent?) {
        if (intent == null) return
        val action = intent.extras?.getString("action") ?: "LAUNCH"
        when (action) {
            "LAUNCH" -> {
                // On the first start no dialog is shown: the flag is cleared, the first-run time
                // is stored and three notify dialogs are switched off. On later launches at most
                // one dialog opens, checked in this order.
                if (Prefs.isFirstStart) {
                    Prefs.isFirstStart = false
                    Prefs.setFirstRunAppTime()

                    Prefs.setNeedShowNotifyETXTDialog(false)
                    Prefs.setNeedShowNotifyKWorkDialog(false)
                    Prefs.setNeedShowNotifyYandexServicesDialog(false)
                } else {
                    if (Prefs.needShowSubscribeEmailDialogAfterPurchase) {
                        Prefs.needShowSubscribeEmailDialogAfterPurchase = false
                        showSendProjectsDialog()
                    } else if (Prefs.canAskEmailSubscribe()) {
                        showSubscribeEmailDialog()
                    } else if (Prefs.isLinkAccessEnabled && !Prefs.isLoggedIn) {
                        val name = SocialAuthDialog.newInstance(getString(R.string.after_payment_you_need_to_authorize))
                        name.show(supportFragmentManager, "")
                    }
                }

                // A nonzero id means the stepper just added a project to favorites, so the app
                // opens on that tab. 0L means nothing was added.
                if (Prefs.projectIdAddedInFavsByStepper != 0L) {
                    navigation.selectTab(TAB_FAVORITES)
                } else {
                    // launch MainActivity (selected NewProjectsFragment)
                    navigation.selectTab(TAB_NEW_PROJECTS)
                }

                // Runs on every LAUNCH action, including repeated ones delivered through
                // onNewIntent.
                applyRunCountActions()
            }
            "SHOW_RATE_APPLICATION_DIALOG" -> {
                navigation.selectTab(TAB_NEW_PROJECTS)
                // The scheduled rate-app work is cancelled because the dialog is shown right now.
                RateAppScheduler.cancelRateAppWork(this)
                showRateDialog()
            }
            "OPEN_PROFILE_FRAGMENT" -> {
                // selectTab is called with false, and a new ProfileFragment is then shown
                // explicitly.
                navigation.selectTab(TAB_PROFILE, false)
                navigation.showFragment(ProfileFragment.newInstance())
            }
            "GO_TO_FAVORITE" -> {
                // Which analytics event fires depends on the status. submitted logs the minutes
                // extra only when that extra is present, inwork logs the job-start event, and any
                // other status or null logs nothing.
                val favoriteStatus = intent.getStringExtra("favoriteStatus")
                if (favoriteStatus == FavoriteStatus.submitted.name) {
                    intent.getStringExtra("analyticsNotificationMinutes")?.let {
                        Analytics.fmMadeRequestNotif(it)
                    }
                } else if (favoriteStatus == FavoriteStatus.inwork.name) {
                    Analytics.fmJobStartNotif()
                }
                navigation.selectTab(TAB_FAVORITES, false)
                navigation.showFragment(FavouriteProjectsHostFragment.newInstance())
            }
            "OPEN_SUPPORT_CONVERSATION" -> {
                navigation.selectTab(TAB_NEW_PROJECTS)
                FreshChatController.showConversations(this)
            }
        }
    }

    /**
     * Re-selects favorites only while that tab is showing. Other tabs are left untouched.
     */
    override fun onFilterUpdated() {
        if (navigation.isTabSelected(TAB_FAVORITES)) {
            navigation.selectTab(TAB_FAVORITES)
        }
    }

    /**
     * Only an OK response updates the profile badge. A null or failing response leaves the old
     * count.
     */
    fun updateBadgeBonus() = GlobalScope.launch(Dispatchers.Main) {
        AsyncClient.get(GetBSAvailableEventsCountRequest(), GetBSAvailableEventsCountResponse::class.java)?.let { response ->
            if (response.responseCode == ResponseCode.OK) {
                navigation.updateBadge(TAB_PROFILE, response.count)
            }
        }
    }

    fun updateBadgeFeed() = GlobalScope.launch(Dispatchers.Main) {
        // Counts feed items since Prefs.lastFeedTime. === on enum constants behaves like ==.
        val newFeed = AsyncClient.get(GetFeedCountRequest(Prefs.lastFeedTime), GetFeedCountResponse::class.java)?.let { response ->
            if (response.responseCode === ResponseCode.OK) response.count else 0
        } ?: 0

        // A null or non-OK response counts as 0. For example, 3 new feed items plus a failed FAQ
        // request gives a badge of 3.
        val faqUnreadCount = AsyncClient.get(GetFaqUnreadCountRequest(), GetFaqUnreadCountResponse::class.java)?.let { response ->
            if (response.responseCode === ResponseCode.OK) response.count else 0
        } ?: 0

        navigation.updateBadge(TAB_FEED, newFeed + faqUnreadCount)
    }

    override fun onDestroy() {
        // Stays null when observePurchaseRestore never ran, so nothing is disconnected.
        purchaseRestoreDisposable?.disconnect()
        super.onDestroy()
    }

    /**
     * Does nothing below Lollipop. Color.parseColor takes strings such as "#FF0000" or "#80FF0000"
     * and throws IllegalArgumentException for anything it cannot parse.
     */
    fun setStatusBarColor(color: String) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return

        val window: Window = window

        // Add the flag to allow changing the status bar color
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        // Set the status bar color
        window.statusBarColor = Color.parseColor(color)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // The flag lives in the companion object, so recreating the activity does not add a second
        // adapter and print every log line twice.
        if (!logAdapterAdded) {
            val config = PrettyFormatStrategy.newBuilder().showThreadInfo(false).build()
            Logger.addLogAdapter(AndroidLogAdapter(config))
            logAdapterAdded = true
        }
        val bottomNavigation: AHBottomNavigation = mainBottomNavigation

        // Must be assigned before handleIntentAction, which selects tabs through it. The reset
        // branch below sets it too.
        navigation = Navigation(this, bottomNavigation)

        // Both stored lists must be non-empty for the session to start. Otherwise all local state
        // is reset.
        if (Prefs.enabledSites.isNotEmpty() && Prefs.alotCategories.isNotEmpty()) {
            handleIntentAction(intent)

            Appodeal.setNativeAdType(Native.NativeAdType.NoVideo)
            Appodeal.initialize(this, "YOUR_APPODEAL_APP_KEY", 640, true)
            fetchRemoteConfig()

            if (Prefs.canLoadCurrencyRates()) {
                ApiV2Client.getInstance().getCurrencyRates()
            }

            ApiV2Client.getInstance().getAdsCampaigns()
            loadSiteInfos()

            // Only on a fresh creation, not on recreation after a configuration change, so the
            // project cleanup and the purchase restore run once per start.
            if (savedInstanceState == null) {
                GlobalScope.launch(Dispatchers.IO) { Project.clearOldNotFavoriteProjects() }

                observePurchaseRestore()
            }
        } else {
            // Database, preferences and RAM store are all cleared before the intro starts.
            // CLEAR_TASK with NEW_TASK drops the existing back stack.
            FlowManager.getDatabase(AppDatabase::class.java).reset()
            Prefs.clearPreferences()
            RAMStore.clearRAMStoreData()

            val intent = Intent(this, NewIntroActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            startActivity(intent)
            finish()
        }
    }

    /**
     * Every fragment in the manager receives the result first, whatever the request code. The
     * activity's own branches come after.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        var currentFragment: Fragment
        for (fragment in supportFragmentManager.fragments) {
            currentFragment = fragment
            currentFragment.onActivityResult(requestCode, resultCode, data)
        }
        // The alert badge refresh, and the smart-browser block that follows, run whatever the
        // result code is.
        if (requestCode == REQUEST_CODE_ALERT) {
            GlobalScope.launch(Dispatchers.Main) {
                navigation.updateNewProjectsBadge()
            }

        } else if (requestCode == REQUEST_CODE_SMART_BROWSER && navigation.isTabSelected(TAB_NEW_PROJECTS)) {
            // Only applies while the new-projects fragment, found by its tag, is still added.
            val currentFragment = supportFragmentManager.findFragmentByTag("new_projects_fragment") as NewProjectsFragment?
            if (currentFragment != null && currentFragment.isAdded) {
                currentFragment.onToggled(true)
                currentFragment.showStepperIfNeeded(true)
            }
        }
        // Everything below runs only on RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_SMART_BROWSER) {
                // The offer variant is used only for offer groups TG1 or TG2 with no bonus chosen
                // yet. For example, group TG2 with a null bonus opens with the offer, and TG1 with
                // a chosen bonus opens the plain paywall.
                if (data?.getBooleanExtra("needOpenOffer", false) == true) {
                    // Missing extras fall back to 0L and the alotpro site name.
                    val internalId = data?.getLongExtra("internalId", 0L) ?: 0L
                    val siteName = data?.getStringExtra("siteName") ?: Site.alotpro.name
                    if (
                        (Prefs.offerOnCancelGroup == "TG1" || Prefs.offerOnCancelGroup == "TG2")
                        && Prefs.offerOnCancelSelectedBonus == null
                    ) {
                        openPaywall(internalId, siteName, withOffer = true)
                    } else {
                        openPaywall(internalId, siteName)
                    }
                } else {
                    navigation.selectTab(TAB_NEW_PROJECTS)
                }
            } else if (requestCode == REQUEST_CODE_PAYWALL) {
                val internalId = data?.getLongExtra("internalId", 0L) ?: 0L
                val siteName = data?.getStringExtra("siteName") ?: Site.alotpro.name
                // An id of 0 means there is no project to reopen, so the browser is skipped. The
                // new-projects tab is selected either way.
                if (internalId != 0L) {
                    openActivityForResult(
                        SmartBrowserActivity::class.java,
                        REQUEST_CODE_SMART_BROWSER
                    ) {
                        putLong("internalId", internalId)
                        putString("siteName", siteName)
                    }
                }
                navigation.selectTab(TAB_NEW_PROJECTS)
            } else if (requestCode == REQUEST_CODE_EDIT_PORTFOLIO) {
                // Refreshes the portfolio bonus only if the profile fragment, found by its tag, is
                // still added.
                val currentFragment = supportFragmentManager.findFragmentByTag("profile_fragment") as ProfileFragment?
                if (currentFragment != null && currentFragment.isAdded) {
                    currentFragment.fillPortfolioBonus()
                }
            } else if (requestCode == REQUEST_CODE_SETTINGS) {
                // This branch expects the result data to be present. Only the first matching
                // branch runs: a filter or currency change on new projects, a currency change on
                // favorites, then a login on feed or on profile.
                val filterChanged = data!!.getBooleanExtra("filterChanged", false)
                val currencyChanged = data.getBooleanExtra("currencyChanged", false)
                val userLoggedIn = data.getBooleanExtra("userLoggedIn", false)
                if ((filterChanged || currencyChanged) && navigation.isTabSelected(TAB_NEW_PROJECTS)) {
                    navigation.selectTab(TAB_NEW_PROJECTS)
                } else if (currencyChanged && navigation.isTabSelected(TAB_FAVORITES)) {
                    navigation.selectTab(TAB_FAVORITES)
                } else if (userLoggedIn && navigation.isTabSelected(TAB_FEED)) {
                    navigation.selectTab(TAB_FEED)
                } else if (userLoggedIn && navigation.isTabSelected(TAB_PROFILE)) {
                    navigation.selectTab(TAB_PROFILE)
                }
            } else if (requestCode == REQUEST_CODE_GET_BONUS_SCREEN) {
                // The tab is re-selected only for a super-filter change on new projects. The badge
                // refresh runs every time.
                if (data!!.getBooleanExtra("SUPER_FILTER_CHANGED", false) && navigation.isTabSelected(TAB_NEW_PROJECTS)) {
                    navigation.selectTab(TAB_NEW_PROJECTS)
                }
                GlobalScope.launch(Dispatchers.Main) {
                    navigation.updateNewProjectsBadge()
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Handles the new intent's action in the same way as a launch from onCreate.
        handleIntentAction(intent)
    }

    override fun onResume() {
        super.onResume()

        // EventBus throws when the same subscriber registers twice, hence the check. Registering
        // also delivers any pending sticky events, so keyword and reload events posted while
        // paused are handled here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // Both badges are refreshed on every resume.
        updateBadgeFeed()

        updateBadgeBonus()
    }

    override fun onPause() {
        super.onPause()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Without a thread mode the handler runs on the posting thread, so the badge update is moved
     * to the Main dispatcher.
     */
    @Subscribe
    fun onSyncFinished(event: SyncFinishedEvent) {
        GlobalScope.launch(Dispatchers.Main) {
            navigation.updateNewProjectsBadge()
        }
    }

    /**
     * Sticky, so an event posted while paused is applied on the next resume. New projects and
     * favorites re-select their tab and refresh its badge. Feed refreshes both badges without
     * re-selecting, and profile does nothing.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onKeywordsChanged(event: KeywordsChangedEvent) {
        if (navigation.isTabSelected(TAB_NEW_PROJECTS)) {
            navigation.selectTab(TAB_NEW_PROJECTS)
            GlobalScope.launch(Dispatchers.Main) {
                navigation.updateNewProjectsBadge()
            }

        } else if (navigation.isTabSelected(TAB_FAVORITES)) {
            navigation.selectTab(TAB_FAVORITES)
            GlobalScope.launch(Dispatchers.Main) {
                navigation.updateFavoriteProjectsBadge()
            }
        } else if (navigation.isTabSelected(TAB_FEED)) {
            GlobalScope.launch(Dispatchers.Main) {
                navigation.updateNewProjectsBadge()
                navigation.updateFavoriteProjectsBadge()
            }
        }

        // Removing the sticky event stops it from being delivered again on the next register,
        // whichever branch ran.
        EventBus.getDefault().removeStickyEvent(KeywordsChangedEvent::class.java)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onReloadNewProjectsEvent(event: ReloadNewProjects) {
        // The sticky event is removed before anything else. Only a showing new-projects tab is
        // re-selected.
        EventBus.getDefault().removeStickyEvent(ReloadNewProjects::class.java)
        if (navigation.isTabSelected(TAB_NEW_PROJECTS)) {
            navigation.selectTab(TAB_NEW_PROJECTS)
        }
    }

    /**
     * Request codes must stay distinct, since onActivityResult branches on them and also forwards
     * them to every fragment.
     */
    companion object {
        private const val REQUEST_CODE_SMART_BROWSER = 899
        private const val REQUEST_CODE_EDIT_PORTFOLIO = 900
        const val REQUEST_CODE_ALERT: Int = 897
        const val REQUEST_CODE_SETTINGS: Int = 1001
        private const val REQUEST_CODE_PAYWALL  = 914

        const val REQUEST_CODE_GET_BONUS_SCREEN: Int = 1500

        // The log adapter is added once per process.
        private var logAdapterAdded = false

        // Positions of the bottom navigation tabs
        private const val TAB_FEED = 0
        private const val TAB_NEW_PROJECTS = 1
        private const val TAB_PROFILE = 2
        private const val TAB_FAVORITES = 3
    }

    /**
     * Set in onCreate. Reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var navigation: Navigation
}
