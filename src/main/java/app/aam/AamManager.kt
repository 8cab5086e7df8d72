/*
 * Turns on AAM rule handling in the background and, once it is on, hands resumed activities to
 * ActivityObserver. enable() posts work to the SDK executor. That task checks the tracking limit,
 * loads rules from the fetched app settings into AamRule, and only then sets the enabled flag that
 * onActivityResumed reads. Each method returns at once when CrashShieldHandler marks the class as
 * crashing, and routes any Throwable to it.
 */
package app.aam

import android.app.Activity
import com.facebook.FacebookSdk
import com.facebook.internal.AttributionIdentifiers
import com.facebook.internal.FetchedAppSettingsManager
import com.facebook.internal.Utility
import com.facebook.internal.instrument.crashshield.CrashShieldHandler

object AamManager {
    /**
     * Set only after the rule load is attempted with tracking not limited; nothing here sets it
     * back to false.
     */
    private var enabled = false
    private val TAG = AamManager::class.java.canonicalName

    /**
     * Asynchronously loads the AAM rules and enables the manager unless tracking is limited.
     */
    @JvmStatic
    fun enable() {
        if (CrashShieldHandler.isObjectCrashing(AamManager::class.java)) {
            return
        }
        try {
            try {
                // Runs off the caller's thread. An exception while submitting the task is only
                // logged.
                FacebookSdk.getExecutor().execute {
                    enableIfTrackingAllowed()
                }
            } catch (e: Exception) {
                Utility.logd(TAG, e)
            }
        } catch (e: Throwable) {
            CrashShieldHandler.handleThrowable(e, AamManager::class.java)
        }
    }

    @JvmStatic
    private fun enableIfTrackingAllowed() {
        if (CrashShieldHandler.isObjectCrashing(AamManager::class.java)) {
            return
        }
        try {
            val context = FacebookSdk.getApplicationContext()
            // When tracking is limited, no rules are loaded and the flag stays false.
            if (!AttributionIdentifiers.isTrackingLimited(context)) {
                fetchAamRules()
                enabled = true
            }
        } catch (e: Throwable) {
            CrashShieldHandler.handleThrowable(e, AamManager::class.java)
        }
    }

    @JvmStatic
    fun onActivityResumed(activity: Activity) {
        if (CrashShieldHandler.isObjectCrashing(AamManager::class.java)) {
            return
        }
        try {
            try {
                // Both checks are needed, because the flag can be true with an empty rule set when
                // the settings held no rules.
                if (enabled && AamRule.rulesCopy.isNotEmpty()) {
                    ActivityObserver.handleResume(activity)
                }
            } catch (e: Exception) {
                // Swallow
            }
        } catch (e: Throwable) {
            CrashShieldHandler.handleThrowable(e, AamManager::class.java)
        }
    }

    /**
     * Loads the AAM rules from the fetched app settings.
     */
    private fun fetchAamRules() {
        if (CrashShieldHandler.isObjectCrashing(this)) {
            return
        }
        try {
            // Passing false here can still yield null settings. In that case the rules stay as
            // they were.
            val settings = FetchedAppSettingsManager.queryAppSettings(FacebookSdk.getApplicationId(), false)

            if (settings == null) {
                return
            }

            // A null rule string also leaves the previous rules untouched.
            val rawAamRules = settings.rawAamRules ?: return
            AamRule.loadRules(rawAamRules)
        } catch (e: Throwable) {
            CrashShieldHandler.handleThrowable(e, this)
        }
    }
}
