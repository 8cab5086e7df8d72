/*
 * Reports app events to several analytics services through one singleton. Most public methods put
 * event-specific values into a string HashMap and pass it to the private send, along with an event
 * name that is usually a TYPE constant's name. send runs on a single background thread. There it
 * adds shared fields (user id, timestamp, app version, category and site ordinals) and forwards
 * the same map to Yandex Metrica, Firebase Analytics and AppsFlyer, then logs it. savedTimeSeen,
 * timesInSession and previousPickedQuantity carry state between calls, and the executor dispatches
 * events in the order the methods were called.
 */
package alot.pro.alotpro.data

import alot.pro.alotpro.enums.ALOTSUBCATEGORY
import alot.pro.alotpro.enums.FavoriteStatus
import alot.pro.alotpro.enums.Site
import android.os.Bundle
import android.util.Log
import app.AppHolder
import alot.pro.alotpro.billing.PurchaseResult
import com.appsflyer.AppsFlyerLib
import com.google.gson.Gson
import com.yandex.metrica.YandexMetrica
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * A Kotlin object, so its counters and time reference are created once on first access and shared
 * by every caller.
 */
object Analytics {
    /**
     * Keys of the parameter maps; the services receive these string values, not the property
     * names.
     */
    private const val openSuperFilterTime = "openTime"
    private const val timesSuperFilterAll = "time"
    private const val timesSuperFilterInSession = "timesInSession"
    private const val tryToPay = "tryedToPay"
    private const val appVersion = "app_version"
    private const val categories = "categories"
    private const val sites = "sites"
    private const val sessionNum = "sessionNum"
    private const val userId = "device_id"
    private const val option = "option"
    private const val times = "times"
    private const val time = "time"
    private const val time_offline = "time_offline"
    private const val timeSeen = "time_seen"
    private const val affectedByNightTime = "affectedByNightTime"
    private const val afterMinutes = "afterMinutes"
    private const val jobState = "jobState"
    private const val prevState = "prevState"
    private const val previousFinished = "previousFinished"
    private const val previousSuccess = "previousSuccess"
    private const val countFavorite = "countFavorite"
    private const val favoriteJobCount = "favoriteJobCount"
    private const val charCount = "charCount"
    private const val notePosition = "notePosition"
    private const val picked_quantity = "picked_quantity"
    private const val previous_quantity = "previous_quantity"
    private const val productId = "productId"
    private const val purchaseType = "purchaseType"

    /**
     * Epoch milliseconds that time-seen and offline durations are measured from; it starts at
     * object initialisation and moves only through saveTimeSeen.
     */
    var savedTimeSeen = System.currentTimeMillis() ; private set
    /**
     * Super filter openings counted since the object was initialised; only
     * incrementTimesSuperFilterInThisSession raises it, and the super filter events report it.
     */
    var timesInSession = 0 ; private set
    /**
     * pickedQuantity reports this as the previous quantity, but nothing in this object assigns it,
     * so the caller must set it.
     */
    var previousPickedQuantity: Int = 0

    /**
     * Runs one task at a time in submission order, so the shared-field work and SDK calls in send
     * happen off the caller's thread and never overlap.
     */
    private val exec = Executors.newSingleThreadExecutor()

    fun onOpenFavorites(favoriteJobCount : Int){
        send(TYPE.AndroidOpenFavorites.name,
            hashMapOf<String, String>().also { map: HashMap<String, String> ->
                map[Analytics.favoriteJobCount] = favoriteJobCount.toString()
            }
        )
    }
    /**
     * Reports whatever timesInSession holds at call time; incrementing is a separate call, so the
     * order of the two calls decides whether this opening is counted.
     */
    fun onOpenSuperFilter(){
        send(
            TYPE.AndroidOpenSuperFilter.name,
            hashMapOf<String, String>().also {
                it[sessionNum] = Prefs.runCount.toString()
                it[timesSuperFilterAll] = Prefs.timesSuperFilter.toString()
                it[timesSuperFilterInSession] = timesInSession.toString()
            }
        )
    }
    /**
     * openTime is passed through unchanged as a string, in whatever unit the caller measured.
     */
    fun onCloseSuperFilter(tryedToPay: Boolean, openTime: Long) {
        send(
            TYPE.AndroidCloseSuperFilter.name,
            hashMapOf<String, String>().also {
                it[sessionNum] = Prefs.runCount.toString()
                it[timesSuperFilterAll] = Prefs.timesSuperFilter.toString()
                it[timesSuperFilterInSession] = timesInSession.toString()
                it[tryToPay] = tryedToPay.toString()
                it[openSuperFilterTime] = openTime.toString()
            }
        )
    }
    /**
     * INTERNAL reports AndroidV1InternalPurchasing and EXTERNAL reports AndroidV1Purchasing; the
     * when covers both enum values.
     */
    fun onStartPurchasing(productId: Int, purchaseType: String, purchaseEventType: PurchaseEventType) {
       when(purchaseEventType) {
           PurchaseEventType.INTERNAL -> sendPurchaseAnalytics(TYPE.AndroidV1InternalPurchasing, productId, purchaseType)
           PurchaseEventType.EXTERNAL -> sendPurchaseAnalytics(TYPE.AndroidV1Purchasing, productId, purchaseType)
       }
    }
    /**
     * The event name is the TYPE name with the activity level appended; level 3 gives
     * "AndroidV1ActivePointLevel3", so each level is a separate event carrying only the shared
     * fields.
     */
    fun sendOnUserActivePointLevel() {
        send("${TYPE.AndroidV1ActivePointLevel.name}${Prefs.userInAppActivityLevel}", hashMapOf())
    }
    /**
     * Sends at most once per stored flag; the flag is set right away on the caller's thread while
     * the event itself is still queued.
     */
    fun sendStartUsingAfterTrialAnalytics() {
        if (Prefs.isTrialAnalyticsSend.not()) {
            send(TYPE.AndroidV1StartedUseAfterTrial.name, hashMapOf())
            Prefs.isTrialAnalyticsSend = true
        }
    }

    /**
     * The duration is the time since savedTimeSeen, truncated to whole seconds; for example, 90500
     * ms elapsed is reported as "90".
     */
    fun timeSeenWithOption(type: TYPE, opt: String) {
        send(
            type.name,
            hashMapOf<String, String>().also {
                it[Analytics.option] = opt
                it[timeSeen] = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - savedTimeSeen).toString()
            }
        )
        // The reset comes after the map is built, so this event gets the old interval and the next
        // measurement starts here.
        saveTimeSeen()
    }

    fun timeSeen(type: TYPE) {
        send(
            type.name,
            hashMapOf<String, String>().also {
                it[timeSeen] = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - savedTimeSeen).toString()
            }
        )
        saveTimeSeen()
    }

    /**
     * The caller supplies the duration in milliseconds instead of it being measured from
     * savedTimeSeen, yet the reference is still reset afterwards.
     */
    fun timeSeenManually(type: TYPE, time: Long) {
        send(
            type.name,
            hashMapOf<String, String>().also {
                it[timeSeen] = TimeUnit.MILLISECONDS.toSeconds(time).toString()
            }
        )
        saveTimeSeen()
    }

    fun saveTimeSeen() {
        savedTimeSeen = System.currentTimeMillis()
    }

    /**
     * A parameterless event; send adds only the shared fields.
     */
    fun onAction(type: TYPE) {
        send(type.name, hashMapOf())
    }

    /**
     * Only counts; nothing is sent until a super filter event reads the value.
     */
    fun incrementTimesSuperFilterInThisSession() {
        timesInSession++
    }

    /**
     * Offline time is measured from savedTimeSeen without resetting it, so repeated calls with no
     * saveTimeSeen in between report ever larger durations from the same point.
     */
    fun onReturnToApp() {
        send(
            TYPE.AndroidReturnToApp.name,
            hashMapOf<String, String>().also {
                it[times] = (Prefs.runCount).toString()
                it[time_offline] = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - savedTimeSeen).toString()
            }
        )
    }

    /**
     * Same parameters as onReturnToApp; only the event name differs.
     */
    fun onReturnFromBG() {
        send(
            TYPE.AndroidReturnFromBG.name,
            hashMapOf<String, String>().also {
                it[times] = (Prefs.runCount).toString()
                it[time_offline] = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - savedTimeSeen).toString()
            }
        )
    }

    /**
     * affectedByNightTime records whether Prefs reports sleep mode at call time, as "true" or
     * "false".
     */
    fun fmMadeRequestNotif(afterMinutes: String) {
        send(
            TYPE.AndroidFMmadeRequestNotif.name,
            hashMapOf<String, String>().also {
                it[Analytics.afterMinutes] = afterMinutes
                it[affectedByNightTime] = Prefs.isSleepModeNow().toString()
            }
        )
    }

    fun fmJobStartNotif() {
        send(
            TYPE.AndroidFMjobStartNotif.name,
            hashMapOf<String, String>().also {
               it[affectedByNightTime] = Prefs.isSleepModeNow().toString()
            }
        )
    }

    /**
     * The flag only selects one of two parameterless event names.
     */
    fun fmStatusMadeRequest(on: Boolean) {
        send(if (on) TYPE.AndroidNMFMStatusMadeRequestOn.name  else TYPE.AndroidNMFMStatusMadeRequestOff.name, hashMapOf())
    }

    fun fmStatusJobStart(on: Boolean) {
        send(if (on) TYPE.AndroidNMFMStatusJobStartOn.name  else TYPE.AndroidNMFMStatusJobStartOff.name, hashMapOf())
    }

    /**
     * jobState is reported by its enum name and prevState by toString(); the three counts are sent
     * as decimal strings.
     */
    fun favoriteJobStateChange(
        jobState: FavoriteStatus,
        prevState: FavoriteStatus,
        previousFinished: Long,
        previousSuccess: Long,
        countFavorite: Long
    ) {
        send(
            TYPE.AndroidFavoriteJobStateChange.name,
            hashMapOf<String, String>().also {
                // The this@Analytics qualifier is required because the parameters shadow the key
                // constants of the same names; without it, the parameter values would become the
                // map keys.
                it[this@Analytics.jobState] = jobState.name
                it[this@Analytics.prevState] = prevState.toString()
                it[this@Analytics.previousFinished] = previousFinished.toString()
                it[this@Analytics.previousSuccess] = previousSuccess.toString()
                it[this@Analytics.countFavorite] = countFavorite.toString()
            }
        )
    }

    /**
     * Character count and note position are sent exactly as the caller gives them.
     */
    fun fmAddNote(charCount: Int, notePosition: Int) {
        send(
            TYPE.AndroidFMAddNote.name,
            hashMapOf<String, String>().also {
                it[this@Analytics.charCount] = charCount.toString()
                it[this@Analytics.notePosition] = notePosition.toString()
            }
        )
    }

    fun fmEditNote(charCount: Int, notePosition: Int) {
        send(
            TYPE.AndroidFMEditNote.name,
            hashMapOf<String, String>().also {
                it[this@Analytics.charCount] = charCount.toString()
                it[this@Analytics.notePosition] = notePosition.toString()
            }
        )
    }

    /**
     * Removal sends only the position, with no character count.
     */
    fun fmRemoveNote(notePosition: Int) {
        send(
            TYPE.AndroidFMRemoveNote.name,
            hashMapOf<String, String>().also {
                it[this@Analytics.notePosition] = notePosition.toString()
            }
        )
    }

    /**
     * The caller chooses the event type, so the same two keys can appear under different event
     * names.
     */
    fun pickedQuantity(type: TYPE, pickedQuantity: Int) {
        send(
            type.name,
            hashMapOf<String, String>().also {
                it[picked_quantity] = pickedQuantity.toString()
                it[previous_quantity] = previousPickedQuantity.toString()
            }
        )
    }

    fun onPurchaseSuccess(
        productId: Int,
        purchaseType: String,
        purchaseEventType: PurchaseEventType
    ) {
        when(purchaseEventType) {
            PurchaseEventType.INTERNAL -> sendPurchaseAnalytics(TYPE.AndroidV1InternalPurchasedSuccess, productId, purchaseType)
            PurchaseEventType.EXTERNAL -> sendPurchaseAnalytics(TYPE.AndroidV1PurchasedSuccess, productId, purchaseType)
        }
    }

    /**
     * With the defaults, an empty message is left out by sendPurchaseAnalytics, while an empty
     * purchaseType is still sent as an empty value.
     */
    fun onPurchaseFailed(
        productId: Int,
        purchaseType: String = "",
        message: String = "",
        purchaseEventType: PurchaseEventType
    ) {
        when(purchaseEventType) {
            PurchaseEventType.INTERNAL -> sendPurchaseAnalytics(TYPE.AndroidV1InternalPurchasedFail, productId, purchaseType, message)
            PurchaseEventType.EXTERNAL -> sendPurchaseAnalytics(TYPE.AndroidV1PurchasedFail, productId, purchaseType, message)
        }
    }

    /**
     * Unlike the other purchase methods, this one has no internal/external split.
     */
    fun onPurchasePreSuccess(productId: Int, purchaseType: String) {
        sendPurchaseAnalytics(TYPE.AndroidV1PurchasedPreSuccess, productId, purchaseType)
    }

    /**
     * A null orderId or signature becomes an empty string, so all four keys are always present.
     */
    fun sendExternalPurchaseResult(purchaseResult: PurchaseResult) {
        val params = HashMap<String, String>()
        params["purchaseResult"] = purchaseResult.resultType.name
        params["message"] = purchaseResult.message
        params["playPurchaseToken"] = purchaseResult.orderId ?: ""
        params["transactionId"] = purchaseResult.signature ?: ""
        send(TYPE.AndroidV1ExternalPurchaseResult.name, params)
    }

    /**
     * productId and purchaseType are always set; "message" is added only when it is non-empty.
     */
    private fun sendPurchaseAnalytics(type: TYPE, productId: Int, purchaseType: String, message: String = "") {
        val params = HashMap<String, String>()
        params[Analytics.productId] = productId.toString()
        params[Analytics.purchaseType] = purchaseType
        if(message.isNotEmpty()) params["message"] = message
        send(type.name, params)
    }

    /**
     * Shared fields are added to the caller's own map, not to a copy, and all of that work runs on
     * exec.
     */
    private fun send(action: String, map: HashMap<String, String>){
        exec.execute {

            // Stored category names become enum ordinals sorted ascending; for example, ordinals
            // 7, 2, 5 are joined as "2,5,7".
            val ids = Prefs.alotCategories.map { ALOTSUBCATEGORY.valueOf(it).ordinal }.toMutableList()
            ids.sortBy { it }
            // Site names that Site does not know throw IllegalArgumentException and are dropped;
            // the rest keep their stored order.
            val idsSite = Prefs.enabledSites.mapNotNull { try {  Site.valueOf(it).ordinal}catch (e: IllegalArgumentException){null} }

            map[userId] = Prefs.userId.toString()
            // The pattern gives month, day, hour and minute, with no year or seconds, in the
            // default time zone.
            val format = SimpleDateFormat("MM.dd HH:mm", Locale("ru"))
            val end =format.format(Date(System.currentTimeMillis()))
            map[time] = end
            map[appVersion] = "3.8.52"
            // Id lists longer than 100 characters are reported as "all"
            val s = ids.joinToString(",")
            // For example, forty two-digit ordinals join to 80 digits plus 39 commas, which is 119
            // characters, so "all" is sent.
            map[categories] = if(s.length > 100) "all" else s
            val s2 = idsSite.joinToString(",")
            map[sites] = if(s2.length > 100) "all" else s2
            // The same finished map goes to each service in this order; toFacebook only fills a
            // local Bundle.
            toYandex(action, map)
            toGoogle(action, map)
            toFacebook(action, map)
            toAppsFlyer(action,map)
            // The debug log lists every parameter on its own line, in HashMap iteration order.
            var str ="---analytics result---\nAction: $action\n"
            map.forEach { t, u -> str+="$t : $u\n" }
            Log.d("analytics", "$str\n")
        }
    }

    /**
     * Copies every pair into a Bundle as strings and logs it through the Firebase instance held by
     * AppHolder.app.
     */
    private fun toGoogle(action: String, map: HashMap<String, String>) {
        val log = Bundle()
        map.forEach { (key, value) -> log.putString(key, value) }
        AppHolder.app.mFirebaseAnalytics.logEvent(action, log)
    }

    /**
     * toMap() gives the AppsFlyer SDK a read-only map of the same pairs.
     */
    private fun toAppsFlyer(action: String, map: HashMap<String, String>) {
        AppsFlyerLib.getInstance().logEvent(AppHolder.app.getAppContext(), action, map.toMap())
    }

    private fun toFacebook(action: String, map: HashMap<String, String>) {
        val log = Bundle()
        map.forEach { (key, value) -> log.putString(key, value) }
    }

    /**
     * Gson serialises the whole map into one JSON object string, which becomes the Yandex event's
     * parameters.
     */
    private fun toYandex(event: String, map: HashMap<String, String>) {
        val out = Gson().toJson(map)
        YandexMetrica.reportEvent(event, out )
    }

    /**
     * Constant names are sent verbatim through name, so renaming a constant changes the event name
     * the services receive.
     */
    enum class TYPE{
        AndroidOpenFirstTime,
        AndroidPassedWelcomePickCategory,
        AndroidPassedWelcomePickSourceSite,

        AndroidSwiperFavoriteJob,
        AndroidSwiperCancelJob,
        AndroidSwiperShareJob,
        AndroidSwiperReportJob,
        AndroidSwiperBrowserJob,
        AndroidSwiperEmpty,

        AndroidFavoritesBrowserJob,
        AndroidFavoritesDeleteJob,
        AndroidFavoritesShareJob,

        AndroidSettingsNotificationSoundOn,
        AndroidSettingsNotificationSoundOff,
        AndroidSettingsNotificationNightTimeOn,
        AndroidSettingsNotificationNightTimeOff,
        AndroidFilterPickCategory,
        AndroidFilterPickSourceSite,

        AndroidOpenSwiper,
        AndroidOpenFavorites,
        AndroidOpenNews,
        AndroidOpenMoreSettings,
        AndroidOpenMoreSettingNotification,
        AndroidOpenMoreContactUs,
        AndroidOpenSettingsFilter,

        AndroidLeftSwiper,
        AndroidLeftFavorites,
        AndroidLeftNews,
        AndroidLeftMoreSettings,
        AndroidLeftFilter,

        AndroidNMPopJobOn,
        AndroidNMPopJobOff,
        AndroidNMJobSummaryOn,
        AndroidNMJobSummaryOff,
        AndroidNMEachJobOn,
        AndroidNMEachJobOff,
        AndroidReturnToApp,
        AndroidReturnFromBG,
        AndroidFMmadeRequestNotif,
        AndroidFMjobStartNotif,
        AndroidNMFMStatusMadeRequestOn,
        AndroidNMFMStatusMadeRequestOff,
        AndroidNMFMStatusJobStartOn,
        AndroidNMFMStatusJobStartOff,
        AndroidFavoriteJobStateChange,
        AndroidFMAddNote,
        AndroidFMEditNote,
        AndroidFMRemoveNote,
        AndroidOpenSuperFilter,
        AndroidCloseSuperFilter,
        AndroidOpenRegWithSettings,
        AndroidV1StartOnboarding,
        AndroidV1FinishOnboarding,
        AndroidV1SkipOnboarding,
        AndroidV1OpenPrePaywall,
        AndroidV1OpenPaywall,
        AndroidV1Purchasing,
        AndroidV1InternalPurchasing,
        AndroidV1PurchasedPreSuccess,
        AndroidV1PurchasedSuccess,
        AndroidV1InternalPurchasedSuccess,
        AndroidV1PurchasedFail,
        AndroidV1ExternalPurchaseResult,
        AndroidV1PurchaseRequestCached,
        AndroidV1PurchaseRequestSendFromCached,
        AndroidV1InternalPurchasedFail,
        AndroidV1AlotstorePurchasedSuccess,
        AndroidV1StartTrial,
        AndroidV1StartedUseAfterTrial,
        AndroidV1ActivePointLevel,
        AndroidV1LentaAll,
        AndroidV1LentaAllIn,
        AndroidV1LentaFAQall,
        AndroidV1LentaFAQIn,
        AndroidV1LentaPostsAll,
        AndroidV1LentapostsIn,
        AndroidV1LentaWikiAll,
        AndroidV1LentaWikiIn,
        AndroidV1SupportOpen,
        AndroidV1SupportReceiveNewMsg,
        AndroidUserLogOut
    }

    /**
     * Selects which of two event names the purchasing, success and failure methods report.
     */
    enum class PurchaseEventType {
        INTERNAL,
        EXTERNAL
    }

}
