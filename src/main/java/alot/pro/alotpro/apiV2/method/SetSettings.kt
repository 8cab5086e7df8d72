/*
 * Builds a settings request by copying values out of Prefs at construction time. The type decides
 * which group gets filled: session fields, user fields, or both. Any field that is not copied
 * keeps its declared default, so a session-only request still carries user values like priceFrom 0
 * and null keywords. Prefs is read only once, in init, so later changes to Prefs need a new
 * instance.
 */
package alot.pro.alotpro.apiV2.method

import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.model.FilterKeyword
import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

class SetSettings(
    val type: Type = Type.all
) : Action() {

    var sound: Boolean = false
    /**
     * Stays "-1" unless the session fields are loaded.
     */
    var token: String = "-1"
    var deviceTimeZone: String? = null
    var enabledSites: Set<String>? = null
    var alotCategories: Set<String>? = null
    var hoursProjectAge = 0
    /**
     * Neither init helper sets notify, so it stays true unless a caller changes it.
     */
    var notify: Boolean = true
    var notifyRealTime = false
    var notifyTopProjects = true
    var notifyFavSubmitted = false
    var notifyFavInWork = false
    var notifyReportTime = 2
    var sleepTimeStartHour = 22
    /**
     * Defaults to 600 minutes (10 hours) and is replaced by the Prefs value when the session
     * fields are loaded.
     */
    var sleepTimeRange = TimeUnit.HOURS.toMinutes(10)
    var keywords: List<FilterKeyword>? = null
    var priceFrom = 0
    var priceTo = 0
    var priceFromIncludeEmpty = false
    var emailSubscribed: String? = null
    var emailSubscribedActive = false

    companion object {
        /**
         * The ZZZZZ pattern formats the offset in a form like +03:00. It is computed once, when
         * the class loads, so it keeps that offset even if the device zone changes later.
         */
        @SuppressLint("ConstantLocale")
        val DEVICE_TIMEZONE: String = SimpleDateFormat("ZZZZZ", Locale.getDefault()).format(Calendar.getInstance().getTime())
    }

    enum class Type {
        all,
        user,
        session
    }

    init {
        action = ApiAction.setSettings
        // The session and user groups write disjoint fields, so the order used for Type.all does
        // not change the result.
        when (type) {
            Type.all -> {
                initSession()
                initUser()
            }
            Type.session -> initSession()
            Type.user -> initUser()
            else -> {}
        }
    }

    private fun initSession() {
        with(Prefs) {
            // Inside with(Prefs), bare names resolve to Prefs members before SetSettings ones,
            // which is why every target is qualified with this@SetSettings.
            this@SetSettings.sound = isSound()
            this@SetSettings.token = messagingServiceToken
            this@SetSettings.deviceTimeZone = DEVICE_TIMEZONE
            this@SetSettings.notifyReportTime = notifyReportTime
            this@SetSettings.notifyRealTime = notifyRealTime
            this@SetSettings.notifyTopProjects = notifyTopProjects
            this@SetSettings.sleepTimeStartHour = getSleepTimeStartHour()
            this@SetSettings.sleepTimeRange = getSleepTimeRange()
        }
    }

    private fun initUser() {
        with(Prefs) {
            this@SetSettings.enabledSites = enabledSites
            this@SetSettings.alotCategories = alotCategories
            // The Prefs value hoursPeriod is sent under the name hoursProjectAge.
            this@SetSettings.hoursProjectAge = hoursPeriod
            this@SetSettings.notifyFavSubmitted = isNotifyFavSubmitted
            this@SetSettings.notifyFavInWork = isNotifyFavInWork
            this@SetSettings.keywords = keywords
            this@SetSettings.emailSubscribed = getEmailSubscribed()
            this@SetSettings.priceFrom = getPriceFrom()
            this@SetSettings.priceTo = getPriceTo()
            this@SetSettings.priceFromIncludeEmpty = priceFromIncludeEmpty
            this@SetSettings.emailSubscribedActive = superFilterEmailSubscribedActive
        }
    }

}
