/*
 * Sets up the process-wide application. On attach it installs the base application and starts
 * tracking which activity is resumed. On create it bumps the run count once per process, then
 * initializes, in order, startup code, the database, the context holder, Firebase, crash handling,
 * analytics, attribution, vector support, chat if it was set up before, and navigation. The
 * tracked activity, the analytics handle and the navigation holder are then read from this
 * instance, and the lateinit fields exist only once onCreate has assigned them. A broadcast
 * receiver copies the chat user's restore id into preferences.
 */
package alot.pro.alotpro

import alot.pro.alotpro.data.FreshChatController
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.tracking.CrashEventListener
import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatDelegate
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.AppHolder
import app.AppLifecycleTracker
import appcontext.AppContextHolder
import base.ApplicationInstaller
import base.BaseApplication
import cat.ereza.customactivityoncrash.config.CaocConfig
import com.appsflyer.AppsFlyerLib
import com.freshchat.consumer.sdk.Freshchat
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.raizlabs.android.dbflow.config.FlowManager
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig
import navigation.NavigationHolder
import navigation.Router
import startup.StartupInitializer

class ApplicationClass: BaseApplication() {

    var currentActivity: Activity? = null

    var initialized = false
        private set

    lateinit var mFirebaseAnalytics: FirebaseAnalytics
    lateinit var cicerone: NavigationHolder<Router>

    var chatRestored = false

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        ApplicationInstaller.install(this)
        registerActivityLifecycleCallbacks(object: Application.ActivityLifecycleCallbacks{
            override fun onActivityPaused(activity: Activity) {
                // Only the recorded activity clears the field, so a late pause from an activity
                // that is no longer current cannot wipe out a newer one. Between one pause and the
                // next resume the field is null.
                if(currentActivity == activity){
                    currentActivity = null
                }
            }

            override fun onActivityResumed(activity: Activity) {
                currentActivity = activity
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityDestroyed(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}

        })
    }

    /**
     * Reads through AppHolder.app, which onCreate assigns, so this only works once onCreate has
     * started.
     */
    fun getAppContext(): Context {
        return AppHolder.app.applicationContext
    }

    override fun onCreate() {
        super.onCreate()
        AppHolder.app = this

        // Count the run only once per process
        if (!AppHolder.enabled) {
            AppHolder.enabled = true
            Prefs.incrementRunCount()
        }

        StartupInitializer.init(this)
        FlowManager.init(this)

        AppContextHolder.init(this)
        registerActivityLifecycleCallbacks(AppLifecycleTracker())

        // Firebase is initialized before FirebaseAnalytics.getInstance below is asked for the
        // analytics handle.
        FirebaseApp.initializeApp(applicationContext)

        CaocConfig.Builder.create()
            .enabled(false)
            .eventListener(CrashEventListener())
            .apply()

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)

        // A made-up key of the shape the library accepts (it refuses the old text placeholder); no real account.
        val config = YandexMetricaConfig.newConfigBuilder("00000000-0000-0000-0000-000000000000")
        YandexMetrica.activate(applicationContext, config.build())
        YandexMetrica.enableActivityAutoTracking(this)

        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", null, this)
        AppsFlyerLib.getInstance().start(this)

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        // Chat is set up at startup only when preferences record an earlier setup.
        if (Prefs.isFreshchatInitialized()) {
            FreshChatController.initFreshChat()
        }

        // Created last, and reading cicerone before this line runs throws because it is lateinit.
        cicerone = NavigationHolder.create()
    }

    override fun onTerminate() {
        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(restoreReceiver)

        super.onTerminate()
    }

    val restoreReceiver = object : BroadcastReceiver() {
        // Stores the chat user's current restore id in preferences each time the broadcast
        // arrives.
        override fun onReceive(context: Context, intent: Intent) {
            val restoreId = Freshchat.getInstance(applicationContext).user.restoreId
            Prefs.setChatRestoreKey(restoreId)
        }
    }
}
