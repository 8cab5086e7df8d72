/*
 * Builds a settings request whose fields are copied from Prefs according to the chosen Type. Every
 * property starts at its default. The init block then calls only the helpers that match the Type,
 * and each helper overwrites just its own group of fields. Type all runs both the session and user
 * helpers.
 */
package alot.pro.alotpro.asyncapiv2.request

import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.model.FilterKeyword

import android.annotation.SuppressLint

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

class SetSettingsRequest(val type: Type): BaseRequest() {

    companion object {
        /**
         * The lint suppression covers keeping Locale.getDefault() in a static value. The zone
         * string is formatted once, when the companion loads, and is not refreshed afterwards.
         */
        @SuppressLint("ConstantLocale")
        val DEVICE_TIMEZONE = SimpleDateFormat("ZZZZZ", Locale.getDefault()).format(Calendar.getInstance().time)
    }

    enum class Type {
        all,
        user,
        session,
        filter,
        superfilter
    }

    var enabledSites: Set<String>? = null
    var notify = true
    var sound = false
    /**
     * Stays "-1" unless initSession copies the stored messaging token.
     */
    var token: String = "-1"
    var keywords: List<FilterKeyword>? = null
    var emailSubscribed: String? = null
    var emailSubscribedActive: Boolean =false
    var priceFrom = 0
    var priceTo = 0
    var priceFromIncludeEmpty: Boolean = false

    var alotCategories: Set<String>? = null
    var notifyFavSubmitted: Boolean = false
    var notifyFavInWork: Boolean = false
    var deviceTimeZone: String? = null
    var hoursProjectAge: Int = 0
    var notifyReportTime: Int = 2
    var notifyRealTime: Boolean = false
    var notifyTopProjects: Boolean = true
    var sleepTimeStartHour = 22
    /**
     * This is a Long of 600 minutes. initSession replaces it, along with sleepTimeStartHour, with
     * values from Prefs.
     */
    var sleepTimeRange = TimeUnit.HOURS.toMinutes(10)

    // Runs after the property defaults above so the values read from Prefs are kept
    init {
        action = ApiAction.setSettings
        if (type == Type.all || type ==Type.session) initSession()
        if (type == Type.all || type == Type.user) initUser()
        // filter and superfilter run only for their own Type. all leaves them out, because
        // initUser already sets every field that those two helpers set.
        if (type == Type.filter) initFilter()
        if (type == Type.superfilter) initSuperFilter()
    }

    /**
     * Types other than superfilter, user and all send the defaults for these keyword, price and
     * email fields.
     */
    private fun initSuperFilter() {
        keywords = Prefs.keywords
        emailSubscribed = Prefs.getEmailSubscribed()
        priceFrom = Prefs.getPriceFrom()
        priceTo = Prefs.getPriceTo()
        priceFromIncludeEmpty = Prefs.priceFromIncludeEmpty
        emailSubscribedActive = Prefs.superFilterEmailSubscribedActive
    }

    private fun initFilter() {
        enabledSites = Prefs.enabledSites
        alotCategories = Prefs.alotCategories
        hoursProjectAge = Prefs.hoursPeriod
    }

    private fun initSession() {
        sound = Prefs.isSound()
        token = Prefs.messagingServiceToken
        deviceTimeZone = DEVICE_TIMEZONE
        notifyReportTime = Prefs.notifyReportTime
        notifyRealTime = Prefs.notifyRealTime
        notifyTopProjects = Prefs.notifyTopProjects
        sleepTimeStartHour = Prefs.getSleepTimeStartHour()
        sleepTimeRange = Prefs.getSleepTimeRange()
    }

    /**
     * Sets the same fields as initFilter and initSuperFilter together, plus the two
     * favorite-notification flags.
     */
    private fun initUser() {
        enabledSites = Prefs.enabledSites
        alotCategories = Prefs.alotCategories
        hoursProjectAge = Prefs.hoursPeriod
        notifyFavSubmitted = Prefs.isNotifyFavSubmitted
        notifyFavInWork = Prefs.isNotifyFavInWork
        keywords = Prefs.keywords
        emailSubscribed = Prefs.getEmailSubscribed()
        priceFrom = Prefs.getPriceFrom()
        priceTo = Prefs.getPriceTo()
        priceFromIncludeEmpty = Prefs.priceFromIncludeEmpty
        emailSubscribedActive = Prefs.superFilterEmailSubscribedActive
    }
}
