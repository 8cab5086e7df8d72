/*
 * Counts started activities to tell when the app enters and leaves the foreground, and drives
 * analytics, foreground-time accounting and the background tracking service from those two
 * transitions. Going from zero to one started activity may report a return to analytics, stops
 * TrackingService, clears App.chatRestored and launches the timer coroutine. Dropping back to zero
 * saves the seen time, sets App.chatRestored, which also ends the timer loop, adds the leftover
 * time and starts TrackingService. The timer job and lastResumeTime are shared between the timer
 * coroutine and these callbacks.
 */
package app

import alot.pro.alotpro.data.Analytics
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.tracking.Tracking
import alot.pro.alotpro.data.tracking.TrackingService
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.util.Log
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

/**
 * Main tracker of app lifecycle
 */
class AppLifecycleTracker : Application.ActivityLifecycleCallbacks {

    /**
     * Activities started but not yet stopped; zero means no activity of the app is visible.
     */
    private var activityCount = 0
    private var timerJob: Job? = null
    /**
     * Start of the foreground stretch not yet added to Prefs.
     */
    private var lastResumeTime: Long = 0
    /**
     * Stays true until the first foreground entry that passes the one-second check.
     */
    private var firstStart = true
    private val intervalMillis = TimeUnit.MINUTES.toMillis(10) // 10min

    /**
     * Adds foreground time in 10-minute chunks until chatRestored turns true. lastResumeTime is
     * reset after each chunk, so stopping adds only the part since the last tick.
     */
    private fun startUserInAppTimer() = GlobalScope.launch {
        lastResumeTime = System.currentTimeMillis()
        while (!App.chatRestored) {
            delay(intervalMillis)
            Prefs.increaseUserInAppTime(intervalMillis)
            lastResumeTime = System.currentTimeMillis()
        }
    }

    /**
     * Example: 25 minutes in foreground means the loop added two 10-minute chunks and reset
     * lastResumeTime at minute 20, so 5 minutes are added here.
     */
    private fun stopUserInAppTimer() {
        timerJob?.cancel()
        val diff = System.currentTimeMillis() - lastResumeTime
        Prefs.increaseUserInAppTime(diff)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {
        if (activityCount == 0) {
            // A return within one second of the last saveTimeSeen is not counted as a new visit.
            if (Analytics.savedTimeSeen < System.currentTimeMillis() - 1000) {
                if (firstStart) {
                    firstStart = false
                    Analytics.onReturnToApp()
                    // create first user session data for analytics
                    Tracking.setSessionStartTime()
                } else {
                    Analytics.onReturnFromBG()
                }
                if (TrackingService.isServiceRunning) activity.stopService(Intent(activity, TrackingService::class.java))
                App.chatRestored = false
            }
            timerJob = startUserInAppTimer()
        }
        activityCount++
    }

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {
        activityCount--
        if (activityCount == 0) {
            Analytics.saveTimeSeen()
            // Also ends the timer loop, whose condition reads this flag.
            App.chatRestored = true
            stopUserInAppTimer()
            GlobalScope.launch {
                // Android can throw IllegalStateException when a service is started while the app
                // is not allowed to start one; it is logged and dropped.
                try {
                    activity?.startService(Intent(activity, TrackingService::class.java))
                } catch (e: IllegalStateException) {
                    Log.e(TrackingService::class.java.simpleName, Log.getStackTraceString(e))
                }
            }
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
