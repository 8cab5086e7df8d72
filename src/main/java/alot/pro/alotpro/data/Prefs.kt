/*
 * Keeps the app's persistent settings, flags, counters and cached account data in one private
 * SharedPreferences file and exposes them as typed properties and get/set functions. Each accessor
 * maps one string key to one stored value and applies its own default on read. Most writes use
 * apply(), while the session, user id and refresh token are also committed synchronously. A few
 * setters do more than store: filter, sound and messaging-token changes push settings through
 * ApiV2Client, setStepPassed reports onboarding steps through AsyncClient and refreshes RAMStore,
 * and activity points roll up into levels reported through Analytics. Derived values such as sleep
 * windows, affiliate expiry and the feed filter are recomputed from stored fields on every read,
 * so this object holds no state of its own beyond the preferences file.
 */
package alot.pro.alotpro.data

import alot.pro.alotpro.apiV2.ApiV2Client
import alot.pro.alotpro.apiV2.method.SetSettings
import alot.pro.alotpro.asyncapiv2.AsyncClient
import alot.pro.alotpro.asyncapiv2.request.GetPassedStepsRequest
import alot.pro.alotpro.asyncapiv2.request.StepPassedRequest
import alot.pro.alotpro.asyncapiv2.response.GetPassedStepsResponse
import alot.pro.alotpro.asyncapiv2.response.StepPassedResponse
import alot.pro.alotpro.enums.ABIntroGroup
import alot.pro.alotpro.enums.Currency
import alot.pro.alotpro.enums.FavoriteStatus
import alot.pro.alotpro.enums.FeatureGroup
import alot.pro.alotpro.enums.IntroSlide
import alot.pro.alotpro.enums.ResponseCode
import alot.pro.alotpro.enums.Site
import alot.pro.alotpro.enums.Step
import alot.pro.alotpro.enums.UserInAppActivityPointType
import alot.pro.alotpro.model.Filter
import alot.pro.alotpro.model.FilterKeyword
import alot.pro.alotpro.model.User
import app.AppHolder
import com.google.gson.Gson
import unnamed.SocialConfig
import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashSet
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Singleton that every caller shares. Any two accessors that use the same key constant read and
 * write the same stored entry. The counter increments below read the value and then write the new
 * one as two separate steps.
 */
object Prefs {

    /**
     * The file is named after the simple class name and opened with MODE_PRIVATE. This initializer
     * runs on the first access to any member of Prefs, so AppHolder.app must already be usable at
     * that point.
     */
    private val sp = AppHolder.app.applicationContext
        .getSharedPreferences(Prefs::class.java.simpleName, Context.MODE_PRIVATE)

    /**
     * The string value of each key, not the constant's name, is what is written to disk. Changing
     * a value makes earlier stored data unreachable under the new key.
     */
    private const val CURRENT_USER = "CURRENT_USER"
    private const val INTERNAL_BROWSER = "INTERNAL_BROWSER"
    private const val ALOT_CATEGORIES = "ALOT_CATEGORIES"
    private const val ALOT_CATEGORIES_INTRO = "ALOT_CATEGORIES_INTRO"
    private const val ALOT_SUBCATEGORIES_INTRO = "ALOT_SUBCATEGORIES_INTRO"
    private const val ENABLED_SITES = "ENABLED_SITES"
    private const val ENABLED_SITES_INTRO = "ENABLED_SITES_INTRO"
    private const val SITES_WITH_PASSED_REGISTER_STEP = "SITES_WITH_PASSED_REGISTER_STEP"
    private const val IS_REGISTER_STEP_SKIPPED = "IS_REGISTER_STEP_SKIPPED"
    private const val DISABLE_SITE_INFO = "DISABLE_SITE_INFO"
    private const val NEGATIVE_KEYWORDS = "NEGATIVE_KEYWORDS"
    private const val POSITIVE_KEYWORDS = "POSITIVE_KEYWORDS"
    private const val SELECT_POSITIVE_KEYWORDS = "SELECT_POSITIVE_KEYWORDS"
    private const val PRICE_FROM = "PRICE_FROM"
    private const val PRICE_FROM_INCLUDE_EMPTY = "PRICE_FROM_INCLUDE_EMPTY"
    private const val PRICE_TO = "PRICE_TO"
    private const val FIRST_START = "FIRST_START"
    private const val HOURS_PERIOD = "HOURS_PERIOD"
    /**
     * These keys are public, unlike most here, so code outside this object can name the same
     * entries. One way is getSomeBoolean, which reads any key.
     */
    const val SOUND = "SOUND"
    const val SLEEP_MODE = "SLEEP_MODE"
    private const val SUPER_FILTER_EMAIL_SUBSCRIBED_ACTIVE = "SUPER_FILTER_EMAIL_SUBSCRIBED_ACTIVE"
    const val NOTIFY_FAV_INWORK = "NOTIFY_FAV_INWORK"
    const val NOTIFY_FAV_SUBMITTED = "NOTIFY_FAV_SUBMITTED"
    const val NOTIFY_REAL_TIME = "NOTIFY_REAL_TIME"
    const val NOTIFY_REPORT_TIME = "NOTIFY_REPORT_TIME"
    const val NOTIFY_QA = "NOTIFY_QA"
    const val NOTIFY_TOP_PROJECTS = "NOTIFY_TOP_PROJECTS"
    private const val CURRENCY = "CURRENCY"
    private const val EMAIL_SUBSCRIBE = "EMAIL_SUBSCRIBE"
    private const val SUBSCRIBED_EMAIL = "SUBSCRIBED_EMAIL"
    private const val CURRENT_STEP = "CURRENT_STEP"
    private const val FEEDBACK_EMAIL = "FEEDBACK_EMAIL"
    private const val REPORT_FIRST_TIME = "REPORT_FIRST_TIME"
    private const val FIRST_START_TIME = "FIRST_START_TIME"
    private const val CHAT_RESTORE_KEY = "CHAT_RESTORE_KEY"
    private const val WINBACK_ON_CANCEL_END_TIME = "WINBACK_ON_CANCEL_END_TIME"
    private const val WINBACK_ON_SUBSCRIBE_END_END_TIME = "WINBACK_ON_SUBSCRIBE_END_END_TIME"
    private const val WINBACK_ON_CANCEL_DIALOG_OPEN_COUNT = "WINBACK_ON_CANCEL_DIALOG_OPEN_COUNT"
    private const val WINBACK_ON_SUBSCRIBE_END_DIALOG_OPEN_COUNT = "WINBACK_ON_SUBSCRIBE_END_DIALOG_OPEN_COUNT"
    private const val ADS_FREE = "ADS_FREE"
    private const val USER_GROUP = "USER_GROUP"
    private const val NEW_PROJECTS_AD_INTERVAL = "NEW_PROJECTS_AD_INTERVAL"
    private const val OFFER_ON_CANCEL_GROUP = "OFFER_ON_CANCEL_GROUP"
    private const val OFFER_ON_CANCEL_SELECTED_BONUS = "OFFER_ON_CANCEL_SELECTED_BONUS"


    /**
     * Key for the session string. getSession reads it, and updateSession writes it with a
     * synchronous commit.
     */
    private const val S = "S"
    private const val UID = "UID"
    private const val MESSAGING_SERVICE_TOKEN = "MESSAGING_SERVICE_TOKEN"


    /**
     * Public keys for the sleep window hours. Their getters default to 22 for the start and 8 for
     * the end.
     */
    const val SLEEP_TIME_START_HOUR = "SLEEP_TIME_START_HOUR"
    const val SLEEP_TIME_END_HOUR = "SLEEP_TIME_END_HOUR"



    private const val IS_USER_REGISTERED = "IS_USER_REGISTERED"


    private const val NEED_SHOW_RATE_NOTIFICATION = "NEED_SHOW_RATE_NOTIFICATION"


    private const val LAST_VERSION = "LAST_VERSION"


    private const val FIRST_TODAY_LAUNCH_TIME = "FIRST_TODAY_LAUNCH_TIME"


    private const val HAS_SEEN_NEW_INTRO = "HAS_SEEN_NEW_INTRO"


    private const val NOTIFY_FAV_DIALOG = "NOTIFY_FAV_DIALOG"

    private const val QA_LAST_ITEM_DATE = "QA_LAST_ITEM_DATE"


    private const val NEWINTRO_FROM_NOTIFICATION = "NEWINTRO_FROM_NOTIFICATION"


    private const val REFRESH_TOKEN = "REFRESH_TOKEN"


    private const val AFFILIATE_CODE_INSTALL = "AFFILIATE_CODE_INSTALL"
    private const val AFFILIATE_CODE_INSTALL_SAVE_TIME = "AFFILIATE_CODE_INSTALL_SAVE_TIME"
    private const val CHECKED_INSTALL_REFERER = "CHECKED_INSTALL_REFERER"


    private const val FEED_FAQ_TAB_OPEN_COUNT = "FEED_FAQ_TAB_OPEN_COUNT"


    private const val QA_OPEN_COUNT = "QA_OPEN_COUNT"

    private const val PAYWALL_OPENS_COUNT = "PAYWALL_OPENS_COUNT"

    private const val USER_SUCCESSFUL_PURCHASES = "USER_SUCCESSFUL_PURCHASES"

    private const val LAST_FEED_TIME = "LAST_FEED_TIME"


    private const val PROJECT_ADDED_IN_FAVS_ID = "PROJECT_ADDED_IN_FAVS_ID"
    private const val LINK_ACCESS_EXPIRE_DATE = "LINK_ACCESS_EXPIRE_DATE"
    private const val LINK_ACCESS_LEFT_TIME = "LINK_ACCESS_LEFT_TIME"

    private const val LAST_PROJECT_ID = "LAST_PROJECT_ID"

    private const val ENABLED_FAVOURITE_STATUSES = "ENABLED_FAVOURITE_STATUSES"

    private const val IS_TRIAL_ANALYTICS_SEND = "IS_TRIAL_ANALYTICS_SEND"
    private const val RUN_COUNT = "RUN_COUNT"
    private const val RUN_COUNT_NEW_INTRO_PASSED = "RUN_COUNT_NEW_INTRO_PASSED"

    private const val USER_ACTIVITY_POINTS = "USER_ACTIVITY_POINTS"
    private const val USER_ACTIVITY_LEVEL = "USER_ACTIVITY_LEVEL"

    private const val USER_IN_APP_TIME = "USER_IN_APP_TIME"
    private const val NEED_CANCEL_MOTIVATION_FOUR = "NEED_CANCEL_MOTIVATION_FOUR"
    private const val INSERT_TEMPLATE_BUTTON_X = "INSERT_TEMPLATE_BUTTON_X"
    private const val INSERT_TEMPLATE_BUTTON_Y = "INSERT_TEMPLATE_BUTTON_Y"
    /**
     * These purchase-cache keys store lower-case strings, so the on-disk key differs in case from
     * the constant name.
     */
    private const val PURCHASING_PRODUCT_SKU = "purchasing_product_sku"
    private const val PURCHASING_PRODUCT_TYPE = "purchasing_product_type"
    private const val PURCHASING_PURCHASE_TYPE = "purchasing_purchase_type"
    private const val PURCHASING_PRODUCT_IS_TRIAL = "purchasing_product_is_trial"
    private const val PURCHASING_PRODUCT_ID = "purchasing_product_id"
    private const val PURCHASING_PRODUCT_PRICE_RUB = "purchasing_product_price_rub"
    private const val TIMES_OPEN_SCREEN = "TIMES_OPEN_SCREEN"
    /**
     * The stored string ends in STATUSES while the constant name does not. Keep the string as it
     * is, or existing counts will no longer be found.
     */
    private const val TIMES_CHANGED_STATUS = "TIMES_CHANGED_STATUSES"
    private const val TIMES_SWIPED = "TIMES_SWIPED"
    private const val TIMES_REMOVED_FAVORITE = "TIMES_REMOVED_FAVORITE"
    private const val TIMES_ADDED_NOTES = "TIMES_ADDED_NOTES"
    private const val TIMES_SUPER_FILTER = "TIMES_SUPER_FILTER"
    private const val FRESHCHAT_INITIALIZED = "FRESHCHAT_INITIALIZED"
    private const val LAST_PURCHASED_ITEM_HASH = "last_purchased_item_hash"
    private const val NEED_SEND_STEP_REGISTER_PASSED = "NEED_SEND_STEP_REGISTER_PASSED"
    private const val NEED_SHOW_NOTIFY_ETXT_DIALOG = "NEED_SHOW_NOTIFY_ETXT_DIALOG"
    private const val NEED_SHOW_NOTIFY_KWORK_DIALOG = "NEED_SHOW_NOTIFY_KWORK_DIALOG"
    private const val NEED_SHOW_NOTIFY_YANDEXSERVICES_DIALOG = "NEED_SHOW_NOTIFY_YANDEXSERVICES_DIALOG"
    private const val NEED_SHOW_PAYWALL_V1_AFTER_INTRO = "NEED_SHOW_PAYWALL_V1_AFTER_INTRO"
    private const val NEED_SHOW_PAYWALL_V2 = "NEED_SHOW_PAYWALL_V2"
    private const val NEED_ANIMATE_TRIAL = "NEED_ANIMATE_TRIAL"
    private const val NEED_SHOW_SUBSCRIBE_EMAIL_DIALOG_AFTER_PURCHASE = "NEED_SHOW_SUBSCRIBE_EMAIL_DIALOG_AFTER_PURCHASE"
    private const val PROFILE_CAN_SHOW_NEED_AUTH = "PROFILE_CAN_SHOW_NEED_AUTH"

    /**
     * Holds an absolute expiry time in epoch milliseconds, written by hideSocialAuthFooter.
     */
    private const val HIDE_SOCIAL_AUTH_FOOTER_EXPIRES = "HIDE_SOCIAL_AUTH_FOOTER_EXPIRES"

    /**
     * An intro counts as not seen until a false value is stored under the slide's name.
     * markAllIntrosAsSeen writes those false values using the same names as keys.
     */
    fun isNotSeenIntro(name: String) = sp.getBoolean(name, true)
    /**
     * Generic reader for any boolean key, such as the public constants above. The caller supplies
     * the default.
     */
    fun getSomeBoolean(key: String, defValue: Boolean) = sp.getBoolean(key, defValue)
    fun isSound() = sp.getBoolean(SOUND, true)
    fun getSleepTimeStartHour() = sp.getInt(SLEEP_TIME_START_HOUR, 22)
    fun getSleepTimeEndHour() = sp.getInt(SLEEP_TIME_END_HOUR, 8)

    fun setSleepTimeStartHour(startHour: Int) {
        sp.edit().putInt(SLEEP_TIME_START_HOUR, startHour).apply()
    }

    fun setSleepTimeEndHour(endHour: Int) {
        sp.edit().putInt(SLEEP_TIME_END_HOUR, endHour).apply()
    }

    /**
     * Returns the length of the sleep window in minutes, or 0 when sleep mode is off. A window
     * that crosses midnight gets 24 added to its end. For example, start 22 and end 8 gives
     * 8+24-22 = 10 hours, which is 600 minutes. Equal start and end hours give 0.
     */
    fun getSleepTimeRange(): Long {
        return if (isSleepModeEnabled) {
            val start = getSleepTimeStartHour()
            val end = getSleepTimeEndHour()
            val diff = if (end < start) (end + 24) - start else end - start
            TimeUnit.HOURS.toMinutes(diff.toLong())
        } else 0
    }

    /**
     * Uses the device's default time zone through Calendar, and compares whole hours only, so
     * minutes are ignored.
     */
    fun isSleepModeNow(): Boolean {
        if (!isSleepModeEnabled) return false

        val currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        val startHour = getSleepTimeStartHour()
        // Example with start 22 and end 8: endHour becomes 32. Hour 23 passes the first test (22 ≤
        // 23 < 32). Hour 3 passes the second test (3+24 = 27 < 32). Hour 8 fails both (32 < 32 is
        // false). Hour 12 fails both (36 < 32 is false).
        var endHour = getSleepTimeEndHour()

        //ночь через сутки. от 19 до 8
        if (endHour < startHour) endHour += 24

        // the hours after midnight are shifted by a day as well
        return (startHour <= currentHour && currentHour < endHour) || currentHour + 24 < endHour
    }


    /**
     * The getter caps the value at 336, both as the default and as the maximum read back. The
     * setter stores any value as given, so a stored 500 still reads back as 336.
     */
    var hoursPeriod: Int
        get() = Math.min(336, sp.getInt(HOURS_PERIOD, 336))
        set(period) {
            sp.edit().putInt(HOURS_PERIOD, period).apply()
        }

    /**
     * Combines both keyword lists into one list. Positive words come first, each flagged true, and
     * negative words follow, each flagged false.
     */
    val keywords: List<FilterKeyword>
        get() {
            val keywords = ArrayList<FilterKeyword>()
            for (word in positiveKeywords) keywords.add(
                FilterKeyword(
                    word,
                    true
                )
            )
            for (word in negativeKeywords) keywords.add(
                FilterKeyword(
                    word,
                    false
                )
            )
            return keywords
        }

    /**
     * The JvmName annotations give the property accessors different JVM names. Without them, the
     * accessors would have the same signatures as the explicit getNegativeKeywords and
     * setNegativeKeywords functions, and the file would not compile.
     */
    @get:JvmName("negativeKeywordsProperty") @set:JvmName("negativeKeywordsProperty")
    var negativeKeywords: List<String>
        get() {
            // Stored as one comma-joined string. Splitting it and dropping empty pieces turns an
            // empty or missing value into an empty list. A word that contains a comma comes back
            // as separate words.
            val raw = sp.getString(NEGATIVE_KEYWORDS, "")
            return (raw ?: "").split(",").filter { it.isNotEmpty() }
        }
        set(value) {
            setNegativeKeywords(value)
        }

    @get:JvmName("positiveKeywordsProperty") @set:JvmName("positiveKeywordsProperty")
    var positiveKeywords: List<String>
        get() {
            val raw = sp.getString(POSITIVE_KEYWORDS, "")
            return (raw ?: "").split(",").filter { it.isNotEmpty() }
        }
        set(value) {
            setPositiveKeywords(value)
        }

    fun setNegativeKeywords(value: List<String>) {
        // Joined with commas, which negativeKeywords splits on when reading. An empty list is
        // stored as an empty string.
        sp.edit().putString(NEGATIVE_KEYWORDS, value.joinToString(",")).apply()
    }

    fun setPositiveKeywords(value: List<String>) {
        sp.edit().putString(POSITIVE_KEYWORDS, value.joinToString(",")).apply()
    }

    fun getPriceFrom() = sp.getInt(PRICE_FROM, 0)
    fun getPriceTo() = sp.getInt(PRICE_TO, 0)
    /**
     * Values above 99999999 are stored as 99999999, so 123456789 becomes 99999999. Values at or
     * below that limit, including negative ones, are stored unchanged. setPriceTo applies the same
     * rule.
     */
    fun setPriceFrom(priceFrom: Int) = sp.edit().putInt(
        PRICE_FROM, if (priceFrom > 99999999) 99999999 else priceFrom
    ).apply()

    fun setPriceTo(priceTo: Int) = sp.edit().putInt(
        PRICE_TO, if (priceTo > 99999999) 99999999 else priceTo
    ).apply()

    /**
     * Defaults to true when nothing has been stored.
     */
    var priceFromIncludeEmpty: Boolean
        get() = sp.getBoolean(PRICE_FROM_INCLUDE_EMPTY, true)
        set(priceFromIncludeEmpty) {
            sp.edit().putBoolean(PRICE_FROM_INCLUDE_EMPTY, priceFromIncludeEmpty).apply()
        }

    fun getSelectPositiveKeywords() = sp.getBoolean(SELECT_POSITIVE_KEYWORDS, false)
    fun setSelectPositiveKeywords(value: Boolean) =
        sp.edit().putBoolean(SELECT_POSITIVE_KEYWORDS, value).apply()

    /**
     * Returns 0 until setFirstRunAppTime has stored a timestamp.
     */
    fun getFirstStartTime(): Long {
        return sp.getLong(FIRST_START_TIME, 0)
    }

    private fun setFirstStartTime(value: Long) {
        sp.edit().putLong(FIRST_START_TIME, value).apply()
    }

    fun isFreshchatInitialized(): Boolean {
        return sp.getBoolean(FRESHCHAT_INITIALIZED, false)
    }

    fun setFreshchatInitialized() {
        sp.edit().putBoolean(FRESHCHAT_INITIALIZED, true).apply()
    }

    /**
     * The stored flag defaults to true until it is set to false. Reading it also reads
     * lastVersion, whose getter can rewrite the stored version entry.
     */
    var isFirstStart: Boolean
        get() = sp.getBoolean(FIRST_START, true).run {
            val currentVersion = Int.MAX_VALUE
            if (this && lastVersion == currentVersion) false else this
        }
        set(start) {
            sp.edit().putBoolean(FIRST_START, start).apply()
        }

    /**
     * Stamps the current epoch milliseconds and overwrites any earlier value on every call.
     */
    fun setFirstRunAppTime() {
        setFirstStartTime(System.currentTimeMillis())
    }

    /**
     * Builds a new Filter on each read from the stored categories, enabled sites and the capped
     * hoursPeriod.
     */
    val filter: Filter
        get() = Filter(
            alotCategories,
            enabledSites,
            hoursPeriod
        )

    /**
     * Stores the three filter parts locally first. When needSync is true, it then asks ApiV2Client
     * to send the user settings, so the request is made after the local values have been updated.
     */
    fun updateFilter(filter: Filter, needSync: Boolean) {
        updateAlotCategories(filter.alotCategories)
        updateEnabledSites(filter.enabledSites)
        updateHoursPeriod(filter.period)
        if (needSync) {
            ApiV2Client.getInstance().setSettings(SetSettings.Type.user)
        }
    }

    /**
     * Goes through the hoursPeriod setter, so the value is stored unclamped. The cap applies only
     * when it is read.
     */
    private fun updateHoursPeriod(period: Int) {
        hoursPeriod = period
    }

    /**
     * Replaces the whole stored set; it does not merge with the existing one.
     */
    fun updateAlotCategories(categories: Set<String>) {
        sp.edit().putStringSet(ALOT_CATEGORIES, categories).apply()
    }

    fun updateAlotCategoriesIntro(subcategories: Set<String>) {
        sp.edit().putStringSet(ALOT_CATEGORIES_INTRO, subcategories).apply()
    }

    fun updateAlotSubCategoriesIntro(subcategories: Set<String>) {
        sp.edit().putStringSet(ALOT_SUBCATEGORIES_INTRO, subcategories).apply()
    }

    /**
     * Falls back to an empty set when the key is missing. Following the SharedPreferences rules,
     * the returned set must not be modified, which is why addSiteRegisterStepPassed copies it
     * before adding. The other set getters below behave the same way.
     */
    val alotCategories: Set<String>
        get() = sp.getStringSet(ALOT_CATEGORIES, HashSet()) ?: HashSet()

    val alotCategoriesIntro: Set<String>
        get() = sp.getStringSet(ALOT_CATEGORIES_INTRO, HashSet()) ?: HashSet()

    val alotSubCategoriesIntro: Set<String>
        get() = sp.getStringSet(ALOT_SUBCATEGORIES_INTRO, HashSet()) ?: HashSet()

    val enabledSites: Set<String>
        get() = sp.getStringSet(ENABLED_SITES, HashSet()) ?: HashSet()

    val enabledSitesIntro: Set<String>
        get() = sp.getStringSet(ENABLED_SITES_INTRO, HashSet()) ?: HashSet()

    val sitesWithDisabledInfos: Set<String>
        get() = sp.getStringSet(DISABLE_SITE_INFO, HashSet()) ?: HashSet()

    val sitesWithPassedRegisterStep: Set<String>
        get() = sp.getStringSet(SITES_WITH_PASSED_REGISTER_STEP, HashSet()) ?: HashSet()

    private fun setSitesWithPassedRegisterStep(sites: Set<String>) {
        sp.edit().putStringSet(SITES_WITH_PASSED_REGISTER_STEP, sites).apply()
    }

    /**
     * Copies the stored set, adds the site's enum name, and writes the copy back. Adding a site
     * that is already present leaves the set unchanged.
     */
    fun addSiteRegisterStepPassed(site: Site) {
        val sites = sitesWithPassedRegisterStep.toMutableSet()
        sites += site.name
        setSitesWithPassedRegisterStep(sites)
    }

    fun updateSitesWithDisabledInfo(sites: Set<String>) {
        sp.edit().putStringSet(DISABLE_SITE_INFO, sites).apply()
    }

    fun updateEnabledSites(sites: Set<String>) {
        sp.edit().putStringSet(ENABLED_SITES, sites).apply()
    }

    fun updateEnabledSitesIntro(sites: Set<String>) {
        sp.edit().putStringSet(ENABLED_SITES_INTRO, sites).apply()
    }

    /**
     * When nothing has been stored, the default is every FavoriteStatus name joined with commas,
     * so all statuses count as enabled. A stored empty string gives an empty list.
     */
    val enabledFavouriteStatuses: List<FavoriteStatus>
        get() {
            val stringValue = sp.getString(ENABLED_FAVOURITE_STATUSES, FavoriteStatus.values().joinToString(","))
            val result = ArrayList<FavoriteStatus>()
            if (stringValue!!.isNotEmpty()) {
                // Each piece goes through FavoriteStatus.valueOf, which throws
                // IllegalArgumentException for a name that is not a current enum constant. Only
                // trailing empty pieces are dropped.
                for (s in stringValue.split(",".toRegex()).dropLastWhile { it.isEmpty() }) {
                    result.add(FavoriteStatus.valueOf(s))
                }
            }
            return result
        }

    /**
     * Stored by enum name in list order, matching the format the getter parses.
     */
    fun setEnabledFavouriteStatuses(favouriteStatuses: List<FavoriteStatus>) {
        val stringValue = favouriteStatuses.joinToString(",")
        sp.edit().putString(ENABLED_FAVOURITE_STATUSES, stringValue).apply()
    }

    val notifyRealTime: Boolean
        get() = sp.getBoolean(NOTIFY_REAL_TIME, false)

    /**
     * Kept as a string and parsed to Int on each read, with a default of "2". A stored value that
     * is not numeric makes toInt throw NumberFormatException. setNotifyReportTime writes the
     * string form of the number.
     */
    val notifyReportTime: Int
        get() = (sp.getString(NOTIFY_REPORT_TIME, "2") ?: "2").toInt()

    val notifyQA: Boolean
        get() = sp.getBoolean(NOTIFY_QA, true)

    val notifyTopProjects: Boolean
        get() = sp.getBoolean(NOTIFY_TOP_PROJECTS, false)

    val isNotifyFavInWork: Boolean
        get() = sp.getBoolean(NOTIFY_FAV_INWORK, false)

    val isNotifyFavSubmitted: Boolean
        get() = sp.getBoolean(NOTIFY_FAV_SUBMITTED, false)

    /**
     * The email address and the subscribed flag use two separate keys. This reads the address, or
     * null if none is stored.
     */
    fun getEmailSubscribed(): String? {
        return sp.getString(SUBSCRIBED_EMAIL, null)
    }

    /**
     * Overload that takes a String and stores the address. Per SharedPreferences, passing null
     * removes the entry.
     */
    fun setEmailSubscribed(s: String?) {
        sp.edit().putString(SUBSCRIBED_EMAIL, s).apply()
    }

    fun isEmailSubscribed(): Boolean {
        return sp.getBoolean(EMAIL_SUBSCRIBE, false)
    }

    /**
     * Overload that takes a Boolean and stores the subscribed flag read by isEmailSubscribed and
     * canAskEmailSubscribe.
     */
    fun setEmailSubscribed(subscribed: Boolean) {
        sp.edit().putBoolean(EMAIL_SUBSCRIBE, subscribed).apply()
    }

    var feedbackEmail: String?
        get() = sp.getString(FEEDBACK_EMAIL, null)
        set(value) {
            sp.edit().putString(FEEDBACK_EMAIL, value).apply()
        }

    var isReportFirstTime: Boolean
        get() = sp.getBoolean(REPORT_FIRST_TIME, true)
        set(value) {
            sp.edit().putBoolean(REPORT_FIRST_TIME, value).apply()
        }

    var isInternalBrowser: Boolean
        get() = sp.getBoolean(INTERNAL_BROWSER, true)
        set(value) {
            sp.edit().putBoolean(INTERNAL_BROWSER, value).apply()
        }

    /**
     * Sends stepPassed {step, skip}. After an OK answer: the register step is not sent again,
     * offerToTakeAProject leads on to addToFavorite while any other step clears the current step,
     * and every step but those two reloads the passed steps into RAMStore.
     */
    suspend fun setStepPassed(step: Step, isSkipped: Boolean) {
        // Once the register step has been reported, the stored flag is false, and repeat calls for
        // that step return here without a network request.
        if (step == Step.registerOnSite && !getNeedSendStepRegisterPassed()) return
        val response = AsyncClient.get(StepPassedRequest(step, isSkipped), StepPassedResponse::class.java)
        // On a null or non-OK response nothing is stored, so the register flag stays true and a
        // later call can send the step again.
        if (response?.responseCode != ResponseCode.OK) return
        if (step == Step.registerOnSite) setNeedSendStepRegisterPassed(false)
        // This assignment runs for every successful step, so any saved step other than the one set
        // here is cleared.
        currentStep = if (step == Step.offerToTakeAProject) Step.addToFavorite.name else null
        if (step != Step.offerToTakeAProject && step != Step.addToFavorite) {
            val steps = AsyncClient.get(GetPassedStepsRequest(), GetPassedStepsResponse::class.java)
            // If reloading the passed steps fails, RAMStore.passedSteps keeps its previous value.
            if (steps?.responseCode == ResponseCode.OK) RAMStore.passedSteps = steps.items
        }
    }

    /**
     * Holds a Step name as a string, or null when no step is pending. A null write removes the
     * key.
     */
    var currentStep: String?
        get() = sp.getString(CURRENT_STEP, null)
        set(currentStep) {
            sp.edit().putString(CURRENT_STEP, currentStep).apply()
        }

    /**
     * Falls back to SocialConfig.currency's name when nothing is stored.
     */
    val currencyName: String
        get() = sp.getString(CURRENCY, SocialConfig.currency.name) ?: SocialConfig.currency.name

    /**
     * The getter converts the stored name with Currency.valueOf, which throws for a name that is
     * not a Currency constant. JvmName keeps the getter separate from the getCurrency function at
     * the end of the object.
     */
    @get:JvmName("currencyProperty")
    var currency: Currency
        get() = Currency.valueOf(currencyName)
        set(currency) {
            sp.edit().putString(CURRENCY, currency.name).apply()
        }

    val chatRestoreKey: String?
        get() = sp.getString(CHAT_RESTORE_KEY, null)

    fun setChatRestoreKey(chatRestoreKey: String?) {
        sp.edit().putString(CHAT_RESTORE_KEY, chatRestoreKey).apply()
    }

    /**
     * Reads "-1" when no token has been stored. The setter stores the token first and only then
     * asks ApiV2Client to sync the session settings, and only when a non-zero userId is stored.
     */
    var messagingServiceToken: String
        get() {
            return sp.getString(MESSAGING_SERVICE_TOKEN, "-1") ?: "-1"
        }
        set(refreshedToken) {
            sp.edit().putString(MESSAGING_SERVICE_TOKEN, refreshedToken).apply()
            if (userId != 0L) { //если пользователь залогинен
                ApiV2Client.getInstance().setSettings(SetSettings.Type.session)
            }
        }

    fun getSession(): String {
        return sp.getString(S, "") ?: ""
    }

    /**
     * Uses commit, which writes to disk before returning; its Boolean result is ignored. The
     * SuppressLint annotation silences the lint warning about using commit in place of apply.
     */
    @SuppressLint("ApplySharedPref")
    fun updateSession(session: String) {
        val editor = sp.edit()
        editor.putString(S, session).commit()
    }

    /**
     * Reads 0 when no id is stored. messagingServiceToken treats 0 as the signed-out case.
     */
    var userId: Long
        get() = sp.getLong(UID, 0)
        @SuppressLint("ApplySharedPref")
        set(userId) {
            sp.edit().putLong(UID, userId).apply()
            // The commit after the apply writes the id to disk synchronously before the setter
            // returns.
            sp.edit().putLong(UID, userId).commit()
        }


    /**
     * Reading this stores 204 whenever the stored value differs, including the missing-key case
     * with its Int.MAX_VALUE default. After the first read, both the returned and the stored value
     * are 204.
     */
    private var lastVersion: Int
        get() {
            var version = sp.getInt(LAST_VERSION, Integer.MAX_VALUE)
            // 204 is the current version code of the app
            if (version != 204) {
                lastVersion = 204
                version = 204
            }
            return version
        }
        private set(version) {
            sp.edit().putInt(LAST_VERSION, version).apply()
        }

    /**
     * True only on exactly the third run while the subscribed flag is false. With runCount 2 or 4
     * it returns false.
     */
    fun canAskEmailSubscribe(): Boolean {
        val is3rdRun = runCount == 3
        return !isEmailSubscribed() && is3rdRun
    }

    /**
     * Defaults to true, so the dialog can be offered until setAskFavoriteNotify(false) is called.
     */
    fun canAskFavoriteNotify(): Boolean {
        return sp.getBoolean(NOTIFY_FAV_DIALOG, true)
    }

    fun setAskFavoriteNotify(ask: Boolean) {
        sp.edit().putBoolean(NOTIFY_FAV_DIALOG, ask).apply()
    }

    val firstTodayLaunchTime: Long
        get() = sp.getLong(FIRST_TODAY_LAUNCH_TIME, 0)

    /**
     * Returns false only when the stored launch time falls on the same calendar year and day of
     * year as now, in the default time zone. While the value is still 0 it dates to 1970, so this
     * returns true.
     */
    fun canLoadCurrencyRates(): Boolean {
        val today = Calendar.getInstance()
        val firstLaunch = Calendar.getInstance().apply { time = Date(firstTodayLaunchTime) }
        return !(today.get(Calendar.YEAR) == firstLaunch.get(Calendar.YEAR) &&
                today.get(Calendar.DAY_OF_YEAR) == firstLaunch.get(Calendar.DAY_OF_YEAR))
    }

    fun setFirstTodayLaunchTime(time: Long) {
        sp.edit().putLong(FIRST_TODAY_LAUNCH_TIME, time).apply()
    }

    /**
     * The purchase history is read before clearing. It is then written back through its own
     * editor, so only that entry survives. Session, user id, tokens, counters and all other flags
     * are removed.
     */
    fun clearPreferences() {
        val purchases = userSuccessfulPurchases
        // apply() updates the in-memory copy at once, so reads right after this already see the
        // cleared state.
        sp.edit().clear().apply()
        if (purchases.isNotEmpty()) {
            userSuccessfulPurchases = purchases // keep the history of successful purchases
        }
    }

    fun updateCurrentUserLocally(user: User?) {
        if (user == null) currentUser = null
        // Gson turns the user into JSON, and its UTF-8 bytes are Base64-encoded with DEFAULT
        // flags, which insert line breaks. currentUserLocally decodes with the same flags.
        val json = Gson().toJson(user)
        val data = json.toByteArray(charset("UTF-8"))
        val base64 = Base64.encodeToString(data, Base64.DEFAULT)
        currentUser = base64
    }

    /**
     * Reverses updateCurrentUserLocally. It returns null when nothing is stored, and otherwise
     * decodes Base64 to UTF-8 JSON and parses it into a User with Gson.
     */
    val currentUserLocally: User?
        get() {
            val base64 = currentUser ?: return null

            val data = Base64.decode(base64, Base64.DEFAULT)
            val json = String(data, Charsets.UTF_8)

            return Gson().fromJson(json, User::class.java)
        }

    /**
     * Raw Base64 text of the cached user. Both the getter and the setter are private, so only the
     * two functions above touch it.
     */
    private var currentUser: String?
        get() = sp.getString(CURRENT_USER, null)
        private set(user) {
            sp.edit().putString(CURRENT_USER, user).apply()
        }

    /**
     * Writes with apply and then commit, so the token is on disk before the setter returns, in the
     * same way as userId.
     */
    var refreshToken: String?
        get() = sp.getString(REFRESH_TOKEN, null)
        @SuppressLint("ApplySharedPref")
        set(token) {
            sp.edit().putString(REFRESH_TOKEN, token).apply()
            sp.edit().putString(REFRESH_TOKEN, token).commit()
        }

    /**
     * Clears the in-memory user in RAMStore before removing the stored token. After this,
     * isLoggedIn reads false.
     */
    fun clearRefreshToken() {
        RAMStore.updateUser(null)
        sp.edit().remove(REFRESH_TOKEN).apply()
    }

    /**
     * A null or empty refresh token counts as logged out. Any non-empty token counts as logged in,
     * without checking whether it is still valid.
     */
    @get:JvmName("isLoggedInProperty")
    val isLoggedIn: Boolean
        get() = refreshToken?.isNotEmpty() ?: false

    /**
     * Defaults to false when nothing has been stored.
     */
    var introFromNotification: Boolean
        get() = sp.getBoolean(NEWINTRO_FROM_NOTIFICATION, false)
        set(value) = sp.edit().putBoolean(NEWINTRO_FROM_NOTIFICATION, value).apply()

    /**
     * Writes false under every IntroSlide name, each through its own apply. After this,
     * isNotSeenIntro returns false for each of them.
     */
    fun markAllIntrosAsSeen() {
        IntroSlide.values().forEach {
            sp.edit().putBoolean(it.name, false).apply()
        }
    }

    /**
     * True when at least one slide is both unseen and has an isFirstRun value equal to the current
     * isFirstStart. An unseen slide whose isFirstRun does not match is ignored.
     */
    fun hasNotSeenIntro(): Boolean {
        return IntroSlide.values().any { slide ->
            isNotSeenIntro(slide.name) && isFirstStart == slide.isFirstRun
        }
    }

    /**
     * Only the setter is renamed, because only setQaLastItemDate(Long) would clash on the JVM;
     * there is no explicit getter function to clash with.
     */
    @set:JvmName("qaLastItemDateProperty")
    var qaLastItemDate: Long
        get() = sp.getLong(QA_LAST_ITEM_DATE, 0)
        set(value) {
            setQaLastItemDate(value)
        }

    fun setQaLastItemDate(time: Long) {
        sp.edit().putLong(QA_LAST_ITEM_DATE, time).apply()
    }

    /**
     * Defaults to false when nothing has been stored.
     */
    var adsFree: Boolean
        get() = sp.getBoolean(ADS_FREE, false)
        set(isAdEnabled) {
            sp.edit().putBoolean(ADS_FREE, isAdEnabled).apply()
        }

    var isUserRegistered: Boolean
        get() = sp.getBoolean(IS_USER_REGISTERED, false)
        set(registered) {
            sp.edit().putBoolean(IS_USER_REGISTERED, registered).apply()
        }

    var isRegisterStepSkipped: Boolean
        get() = sp.getBoolean(IS_REGISTER_STEP_SKIPPED, false)
        set(skipped) {
            sp.edit().putBoolean(IS_REGISTER_STEP_SKIPPED, skipped).apply()
        }

    fun setNotifyFavInWork(notify: Boolean) {
        sp.edit().putBoolean(NOTIFY_FAV_INWORK, notify).apply()
    }

    fun setNotifyFavSubmitted(notify: Boolean) {
        sp.edit().putBoolean(NOTIFY_FAV_SUBMITTED, notify).apply()
    }

    fun setNotifyRealTime(notify: Boolean) {
        sp.edit().putBoolean(NOTIFY_REAL_TIME, notify).apply()
    }

    fun setNotifyReportTime(notify: Int) {
        sp.edit().putString(NOTIFY_REPORT_TIME, notify.toString()).apply()
    }

    fun setNotifyQA(notify: Boolean) {
        sp.edit().putBoolean(NOTIFY_QA, notify).apply()
    }

    fun setNotifyTopProjects(notify: Boolean) {
        sp.edit().putBoolean(NOTIFY_TOP_PROJECTS, notify).apply()
    }

    var superFilterEmailSubscribedActive: Boolean
        get() = sp.getBoolean(SUPER_FILTER_EMAIL_SUBSCRIBED_ACTIVE, false)
        set(active) {
            sp.edit().putBoolean(SUPER_FILTER_EMAIL_SUBSCRIBED_ACTIVE, active).apply()
        }


    var isSleepModeEnabled: Boolean
        get() = sp.getBoolean(SLEEP_MODE, true)
        set(enable) {
            sp.edit().putBoolean(SLEEP_MODE, enable).apply()
        }

    /**
     * True for any positive stored time left. 0, the default, and negative values both disable
     * access.
     */
    val isLinkAccessEnabled: Boolean
        get() = linkAccessTimeLeft > 0

    var linkAccessTimeLeft: Long
        get() = sp.getLong(LINK_ACCESS_LEFT_TIME, 0L)
        set(time) {
            sp.edit().putLong(LINK_ACCESS_LEFT_TIME, time).apply()
        }

    var linkAccessExpireDate: Long
        get() = sp.getLong(LINK_ACCESS_EXPIRE_DATE, 0L)
        set(time) {
            sp.edit().putLong(LINK_ACCESS_EXPIRE_DATE, time).apply()
        }

    @get:JvmName("projectIdAddedInFavsByStepperProperty") @set:JvmName("projectIdAddedInFavsByStepperProperty")
    var projectIdAddedInFavsByStepper: Long
        get() = sp.getLong(PROJECT_ADDED_IN_FAVS_ID, 0L)
        set(id) {
            sp.edit().putLong(PROJECT_ADDED_IN_FAVS_ID, id).apply()
        }

    var lastProjectId: Long
        get() = sp.getLong(LAST_PROJECT_ID, 0L)
        set(projectId) {
            sp.edit().putLong(LAST_PROJECT_ID, projectId).apply()
        }

    /**
     * Reads runCount and writes that value plus one. Starting from nothing, the first call stores
     * 1.
     */
    fun incrementRunCount() {
        sp.edit().putInt(RUN_COUNT, runCount + 1).apply()
    }

    val runCount: Int
        get() = sp.getInt(RUN_COUNT, 0)

    var isTrialAnalyticsSend: Boolean
        get() = sp.getBoolean(IS_TRIAL_ANALYTICS_SEND, false)
        set(value) {
            sp.edit().putBoolean(IS_TRIAL_ANALYTICS_SEND, value).apply()
        }

    /**
     * Falls back to "CG" when nothing is stored.
     */
    fun getOfferOnCancelGroup(): String {
        return sp.getString(OFFER_ON_CANCEL_GROUP, "CG") ?: "CG"
    }

    fun getOfferOnCancelSelectedBonus(): String? {
        return sp.getString(OFFER_ON_CANCEL_SELECTED_BONUS, null)
    }

    /**
     * A null group is stored as FeatureGroup.CG's name.
     */
    fun setOfferOnCancelInfo(group: String?, selectedBonus: String?) {
        setOfferOnCancelGroup(group ?: FeatureGroup.CG.name)
        setOfferOnCancelSelectedBonus(selectedBonus)
    }

    private fun setOfferOnCancelGroup(group: String) {
        sp.edit().putString(OFFER_ON_CANCEL_GROUP, group).apply()
    }

    private fun setOfferOnCancelSelectedBonus(bonus: String?) {
        // A null bonus removes the entry, so getOfferOnCancelSelectedBonus then returns null.
        sp.edit().putString(OFFER_ON_CANCEL_SELECTED_BONUS, bonus).apply()
    }

    fun setRunCountNewIntroPassed(newVisualIntroIndex: Int) {
        sp.edit().putInt(RUN_COUNT_NEW_INTRO_PASSED, newVisualIntroIndex).apply()
    }

    fun getRunCountNewIntroPassed(): Int {
        return sp.getInt(RUN_COUNT_NEW_INTRO_PASSED, 0)
    }

    fun getNeedCancelMotivationFour(): Boolean {
        return sp.getBoolean(NEED_CANCEL_MOTIVATION_FOUR, true)
    }

    fun setNeedCancelMotivationFour(value: Boolean) {
        sp.edit().putBoolean(NEED_CANCEL_MOTIVATION_FOUR, value).apply()
    }

    var needShowRateAppNotification: Boolean
        get() = sp.getBoolean(NEED_SHOW_RATE_NOTIFICATION, true)
        set(value) = sp.edit().putBoolean(NEED_SHOW_RATE_NOTIFICATION, value).apply()

    fun getHasSeenNewIntro(): Boolean {
        return sp.getBoolean(HAS_SEEN_NEW_INTRO, false)
    }

    fun setHasSeenNewIntro(value: Boolean) {
        sp.edit().putBoolean(HAS_SEEN_NEW_INTRO, value).apply()
    }

    /**
     * Setting this to false is what stops setStepPassed from reporting the register step again.
     */
    fun setNeedSendStepRegisterPassed(value: Boolean) {
        sp.edit().putBoolean(NEED_SEND_STEP_REGISTER_PASSED, value).apply()
    }

    /**
     * Defaults to true, so the register step is sent until a successful report clears it.
     */
    fun getNeedSendStepRegisterPassed(): Boolean {
        return sp.getBoolean(NEED_SEND_STEP_REGISTER_PASSED, true)
    }

    fun getNeedShowNotifyETXTDialog(): Boolean {
        return sp.getBoolean(NEED_SHOW_NOTIFY_ETXT_DIALOG, true)
    }

    fun setNeedShowNotifyETXTDialog(value: Boolean) {
        sp.edit().putBoolean(NEED_SHOW_NOTIFY_ETXT_DIALOG, value).apply()
    }

    fun getNeedShowNotifyKWorkDialog(): Boolean {
        return sp.getBoolean(NEED_SHOW_NOTIFY_KWORK_DIALOG, true)
    }

    fun setNeedShowNotifyKWorkDialog(value: Boolean) {
        sp.edit().putBoolean(NEED_SHOW_NOTIFY_KWORK_DIALOG, value).apply()
    }

    fun getNeedShowNotifyYandexServicesDialog(): Boolean {
        return sp.getBoolean(NEED_SHOW_NOTIFY_YANDEXSERVICES_DIALOG, true)
    }

    fun setNeedShowNotifyYandexServicesDialog(value: Boolean) {
        sp.edit().putBoolean(NEED_SHOW_NOTIFY_YANDEXSERVICES_DIALOG, value).apply()
    }

    fun getNeedShowPaywallV1AfterIntro(): Boolean {
        return sp.getBoolean(NEED_SHOW_PAYWALL_V1_AFTER_INTRO, true)
    }

    fun setNeedShowPaywallV1AfterIntro(value: Boolean) {
        sp.edit().putBoolean(NEED_SHOW_PAYWALL_V1_AFTER_INTRO, value).apply()
    }

    fun getNeedShowPaywallV2(): Boolean {
        return sp.getBoolean(NEED_SHOW_PAYWALL_V2, true)
    }

    fun setNeedShowPaywallV2(value: Boolean) {
        sp.edit().putBoolean(NEED_SHOW_PAYWALL_V2, value).apply()
    }

    fun getNeedAnimateTrial(): Boolean {
        return sp.getBoolean(NEED_ANIMATE_TRIAL, true)
    }

    fun setNeedAnimateTrial(value: Boolean) {
        sp.edit().putBoolean(NEED_ANIMATE_TRIAL, value).apply()
    }

    /**
     * Reads -1 when nothing has been stored.
     */
    var newProjectsAdInterval: Int
        get() = sp.getInt(NEW_PROJECTS_AD_INTERVAL, -1)
        set(adInterval) {
            sp.edit().putInt(NEW_PROJECTS_AD_INTERVAL, adInterval).apply()
        }

    /**
     * Both button coordinates read 0 until a position has been stored.
     */
    var insertTemplateButtonX: Float
        get() = sp.getFloat(INSERT_TEMPLATE_BUTTON_X, 0F)
        set(value) = sp.edit().putFloat(INSERT_TEMPLATE_BUTTON_X, value).apply()


    var insertTemplateButtonY: Float
        get() = sp.getFloat(INSERT_TEMPLATE_BUTTON_Y, 0F)
        set(value) = sp.edit().putFloat(INSERT_TEMPLATE_BUTTON_Y, value).apply()

    /**
     * A code expires 30 days after its save time. An expired code has its entries removed, and
     * null is returned. A save time of 0, meaning none was stored, skips the expiry check.
     */
    fun getAffiliateCode(): String? {
        val savedTime = affiliateCodeSaveTime
        // Example: a code saved 31 days ago gives an elapsed time above the 30-day limit in
        // milliseconds, so it is removed and null is returned. At 29 days, the stored code is
        // returned.
        return if (savedTime != 0L && System.currentTimeMillis() - affiliateCodeSaveTime > TimeUnit.DAYS.toMillis(30)) {
            // аффилиатный период закончен
            removeAffiliateCodePrefs()
            null
        } else {
            sp.getString(AFFILIATE_CODE_INSTALL, null)
        }
    }

    /**
     * Stamps the save time even when the code is null. A null code removes the code entry, but the
     * time stays.
     */
    fun setAffiliateCode(code: String?) {
        setAffiliateCodeSaveTime(System.currentTimeMillis())
        sp.edit().putString(AFFILIATE_CODE_INSTALL, code).apply()
    }

    var checkedInstallReferer: Boolean
        get() = sp.getBoolean(CHECKED_INSTALL_REFERER, false)
        set(value) {
            sp.edit().putBoolean(CHECKED_INSTALL_REFERER, value).apply()
        }

    fun incrementFeedFAQTabOpenCount() {
        sp.edit().putInt(FEED_FAQ_TAB_OPEN_COUNT, getFeedFAQTabOpenCount() + 1).apply()
    }

    fun getFeedFAQTabOpenCount(): Int {
        return sp.getInt(FEED_FAQ_TAB_OPEN_COUNT, 0)
    }

    val lastFeedTime: Long
        get() = sp.getLong(LAST_FEED_TIME, 0)

    fun setLastFeedTime(time: Long) {
        sp.edit().putLong(LAST_FEED_TIME, time).apply()
    }

    fun incrementQAOpenCount() {
        sp.edit().putInt(QA_OPEN_COUNT, getQaOpenCount() + 1).apply()
    }

    fun getQaOpenCount(): Int {
        return sp.getInt(QA_OPEN_COUNT, 0)
    }

    fun incrementPaywallOpens() {
        sp.edit().putInt(PAYWALL_OPENS_COUNT, getPaywallOpens() + 1).apply()
    }

    fun getPaywallOpens(): Int {
        return sp.getInt(PAYWALL_OPENS_COUNT, 0)
    }

    fun setPaywallOpens(value: Int) {
        sp.edit().putInt(PAYWALL_OPENS_COUNT, value).apply()
    }

    /**
     * A text log in which each entry looks like "info : MM.dd HH:mm, ". Only this object can write
     * it; clearPreferences keeps it and restores it.
     */
    var userSuccessfulPurchases: String
        get() = sp.getString(USER_SUCCESSFUL_PURCHASES, "") ?: ""
        private set(purchases) {
            sp.edit().putString(USER_SUCCESSFUL_PURCHASES, purchases).apply()
        }

    /**
     * Formats the current time with the ru locale and appends the new entry to the existing
     * history.
     */
    fun updateUserSuccessfulPurchases(info: String?) {
        var newValue = "$info : ${SimpleDateFormat("MM.dd HH:mm", Locale("ru")).format(Date(System.currentTimeMillis()))}, "
        // If the existing history is longer than 1000 characters, the history is replaced by the
        // new entry alone instead of appended to. For example, 1001 stored characters are dropped
        // and only the latest purchase is kept.
        if (userSuccessfulPurchases.length <= 1000) {
            newValue = userSuccessfulPurchases + newValue
        }

        userSuccessfulPurchases = newValue
    }

    /**
     * Epoch milliseconds of the last setAffiliateCode call, or 0 if it was never called.
     */
    private val affiliateCodeSaveTime: Long
        get() = sp.getLong(AFFILIATE_CODE_INSTALL_SAVE_TIME, 0)

    private fun setAffiliateCodeSaveTime(value: Long) {
        sp.edit().putLong(AFFILIATE_CODE_INSTALL_SAVE_TIME, value).apply()
    }

    /**
     * Removes both entries only when a code is present. With no stored code, the save time is left
     * in place.
     */
    private fun removeAffiliateCodePrefs() {
        if (sp.getString(AFFILIATE_CODE_INSTALL, null) != null) {
            sp.edit().remove(AFFILIATE_CODE_INSTALL_SAVE_TIME).apply()
            sp.edit().remove(AFFILIATE_CODE_INSTALL).apply()
        }
    }

    /**
     * Public entry points for the private end-time setters; they store the value unchanged.
     */
    fun setWinbackOnSubscribeEndDiscountEndTime(value: Long) {
        setWinbackOnSubscribeEndEndTime(value)
    }

    fun setWinbackOnCancelDiscountEndTime(value: Long) {
        setWinbackOnCancelEndTime(value)
    }

    /**
     * Epoch milliseconds; reads 0 when nothing has been stored.
     */
    val winbackOnCancelEndTime: Long
        get() = sp.getLong(WINBACK_ON_CANCEL_END_TIME, 0)
    private fun setWinbackOnCancelEndTime(value: Long) {
        sp.edit().putLong(WINBACK_ON_CANCEL_END_TIME, value).apply()
    }

    val winbackOnCancelDialogOpenCount: Int
        get() = sp.getInt(WINBACK_ON_CANCEL_DIALOG_OPEN_COUNT, 0)
    fun incrementWinbackOnCancelDialogOpenCount() {
        setWinbackOnCancelDialogOpenCount(winbackOnCancelDialogOpenCount + 1)
    }

    private fun setWinbackOnCancelDialogOpenCount(value: Int) {
        sp.edit().putInt(WINBACK_ON_CANCEL_DIALOG_OPEN_COUNT, value).apply()
    }

    val winbackOnSubscribeEndEndTime: Long
        get() = sp.getLong(WINBACK_ON_SUBSCRIBE_END_END_TIME, 0)
    private fun setWinbackOnSubscribeEndEndTime(value: Long) {
        sp.edit().putLong(WINBACK_ON_SUBSCRIBE_END_END_TIME, value).apply()
    }

    val winbackOnSubscribeEndDialogOpenCount: Int
        get() = sp.getInt(WINBACK_ON_SUBSCRIBE_END_DIALOG_OPEN_COUNT, 0)
    fun incrementWinbackOnSubscribeEndDialogOpenCount() {
        setWinbackOnSubscribeEndDialogOpenCount(winbackOnSubscribeEndDialogOpenCount + 1)
    }

    private fun setWinbackOnSubscribeEndDialogOpenCount(value: Int) {
        sp.edit().putInt(WINBACK_ON_SUBSCRIBE_END_DIALOG_OPEN_COUNT, value).apply()
    }

    /**
     * The dialog is shown while it has been opened 0 or 1 times; from the second increment on,
     * this returns false. needShowWinbackOnSubscribeEndDialog follows the same rule with its own
     * counter.
     */
    fun needShowWinbackOnCancelDialog(): Boolean {
        return winbackOnCancelDialogOpenCount < 2
    }

    fun needShowWinbackOnSubscribeEndDialog(): Boolean {
        return winbackOnSubscribeEndDialogOpenCount < 2
    }

    fun getNeedShowSubscribeEmailDialogAfterPurchase(): Boolean {
        return sp.getBoolean(NEED_SHOW_SUBSCRIBE_EMAIL_DIALOG_AFTER_PURCHASE, false)
    }

    fun setNeedShowSubscribeEmailDialogAfterPurchase(value: Boolean) {
        sp.edit().putBoolean(NEED_SHOW_SUBSCRIBE_EMAIL_DIALOG_AFTER_PURCHASE, value).apply()
    }

    /**
     * -1 is the marker for no hash. A real hash equal to -1 therefore reads back as null.
     */
    fun getLastPurchasedItemHash(): Int? {
        val lastPurchasedItemHash = sp.getInt(LAST_PURCHASED_ITEM_HASH, -1)
        return if (lastPurchasedItemHash != -1) lastPurchasedItemHash else null
    }

    /**
     * Null removes the entry instead of storing the -1 marker.
     */
    fun setLastPurchasedItemHash(newHash: Int?) {
        if (newHash != null) {
            sp.edit().putInt(LAST_PURCHASED_ITEM_HASH, newHash).apply()
        } else {
            sp.edit().remove(LAST_PURCHASED_ITEM_HASH).apply()
        }
    }

    /**
     * Defaults to true, so the dialog may be shown until this is set to false.
     */
    fun getProfileCanShowNeedAuthDialog(): Boolean {
        return sp.getBoolean(PROFILE_CAN_SHOW_NEED_AUTH, true)
    }

    fun setProfileCanShowNeedAuthDialog(value: Boolean) {
        sp.edit().putBoolean(PROFILE_CAN_SHOW_NEED_AUTH, value).apply()
    }

    /**
     * Adds the given seconds to the stored total, then always awards one USER_TEN_MINUTES_PRESENCE
     * point grant. The grant does not depend on how many seconds were passed.
     */
    fun increaseUserInAppTime(secToAdd: Long) {
        userInAppTime = userInAppTime + secToAdd
        addUserActivityPoints(UserInAppActivityPointType.USER_TEN_MINUTES_PRESENCE)
    }

    var userInAppTime: Long
        get() = sp.getLong(USER_IN_APP_TIME, 0)
        private set(value) {
            sp.edit().putLong(USER_IN_APP_TIME, value).apply()
        }

    /**
     * The counters below follow one pattern: read the value, which defaults to 0, add one, and
     * write the result back with apply.
     */
    fun incrementTimesOpenScreen() {
        var current = getTimesOpenScreen()
        current++
        sp.edit().putInt(TIMES_OPEN_SCREEN, current).apply()
    }

    fun getTimesOpenScreen() = sp.getInt(TIMES_OPEN_SCREEN, 0)

    fun incrementTimesChangedStatus() {
        var current = getTimesChangedStatus()
        current++
        sp.edit().putInt(TIMES_CHANGED_STATUS, current).apply()
    }

    fun getTimesChangedStatus() = sp.getInt(TIMES_CHANGED_STATUS, 0)

    fun incrementTimesSwiped() {
        var current = getTimesSwiped()
        current++
        sp.edit().putInt(TIMES_SWIPED, current).apply()
    }

    fun getTimesSwiped() = sp.getInt(TIMES_SWIPED, 0)

    fun incrementTimesRemovedFavorite() {
        var current = getTimesRemovedFavorite()
        current++
        sp.edit().putInt(TIMES_REMOVED_FAVORITE, current).apply()
    }

    fun getTimesRemovedFavorite() = sp.getInt(TIMES_REMOVED_FAVORITE, 0)

    fun incrementTimesAddedNotes() {
        var current = getTimesAddedNotes()
        current++
        sp.edit().putInt(TIMES_ADDED_NOTES, current).apply()
    }

    fun getTimesAddedNotes() = sp.getInt(TIMES_ADDED_NOTES, 0)

    fun incrementTimesSuperFilter() {
        var current = getTimesSuperFilter()
        current++
        sp.edit().putInt(TIMES_SUPER_FILTER, current).apply()
    }

    fun getTimesSuperFilter() = sp.getInt(TIMES_SUPER_FILTER, 0)

    /**
     * Private, so points change only through addUserActivityPoints and the level-up step.
     */
    private fun setUserInAppActivityPoints(points: Int) {
        sp.edit().putInt(USER_ACTIVITY_POINTS, points).apply()
    }

    fun setUserInAppActivityLevel(level: Int) {
        sp.edit().putInt(USER_ACTIVITY_LEVEL, level).apply()
    }

    fun getUserInAppActivityLevel(): Int = sp.getInt(USER_ACTIVITY_LEVEL, 0)

    private fun getUserInAppActivityPoints(): Int = sp.getInt(USER_ACTIVITY_POINTS, 0)

    /**
     * Moves up at most one level per call. Example: level 2 with 120 points becomes level 3 with
     * 70 points. Level 6 with 90 points stays unchanged until points reach 100. Leftover points
     * count toward the next level on a later call.
     */
    private fun sendActivityPointsAnalytics() {
        //index from 0 - user has no activity points and no activity level
        if (getUserInAppActivityLevel() < 6 && getUserInAppActivityPoints() >= 50) {
            // 50 points per level below level 6
            setUserInAppActivityPoints(getUserInAppActivityPoints() - 50)
            setUserInAppActivityLevel(getUserInAppActivityLevel() + 1)

            Analytics.sendOnUserActivePointLevel()

        } else if (getUserInAppActivityPoints() >= 100) {
            // 100 points per level after that
            setUserInAppActivityPoints(getUserInAppActivityPoints() - 100)
            setUserInAppActivityLevel(getUserInAppActivityLevel() + 1)

            Analytics.sendOnUserActivePointLevel()
        }
    }

    /**
     * Adds the type's points first, and only then checks for a level-up, so a single grant can
     * trigger the level change.
     */
    fun addUserActivityPoints(pointType: UserInAppActivityPointType) {
        val currentUserPoints = getUserInAppActivityPoints()
        setUserInAppActivityPoints(currentUserPoints + pointType.points)
        sendActivityPointsAnalytics()
    }

    /**
     * Falls back to the NEWBIE name when nothing is stored. The setter is private, so writes go
     * through setUserGroup, which stores an enum name.
     */
    var userGroup: String
        get() = sp.getString(
            USER_GROUP,
            ABIntroGroup.NEWBIE.name
        ) ?: ABIntroGroup.NEWBIE.name
        private set(abIntro) {
            sp.edit().putString(USER_GROUP, abIntro).apply()
        }

    fun setUserGroup(group: ABIntroGroup) {
        userGroup = group.name
    }

    /**
     * Stores the six fields through separate applies, one property setter each. productHash is
     * stored under the product id key.
     */
    fun cachePurchasingProduct(productHash: Int, sku: String, productType: String, purchaseType: String, isTrialPurchase: Boolean, price: Float) {
        purchasingProductSku = sku
        purchasingProductType = productType
        this.purchasingPurchaseType = purchaseType
        purchasingProductId = productHash
        purchasingProductIsTrial = isTrialPurchase
        purchasingProductPriceRub = price
    }

    /**
     * Removes all six purchase-cache entries in one editor and one apply. After this, the getters
     * return their defaults: empty strings, false and 0.
     */
    fun clearCachedPurchasingProduct() {
        sp.edit().remove(PURCHASING_PRODUCT_SKU).remove(PURCHASING_PRODUCT_TYPE).remove(PURCHASING_PURCHASE_TYPE).remove(PURCHASING_PRODUCT_IS_TRIAL).remove(
            PURCHASING_PRODUCT_ID).remove(PURCHASING_PRODUCT_PRICE_RUB).apply()
    }

    var purchasingProductSku: String
        get() = sp.getString(PURCHASING_PRODUCT_SKU, "") ?: ""
        set(value) = sp.edit().putString(PURCHASING_PRODUCT_SKU, value).apply()

    var purchasingProductType: String
        get() = sp.getString(PURCHASING_PRODUCT_TYPE, "") ?: ""
        set(value) = sp.edit().putString(PURCHASING_PRODUCT_TYPE, value).apply()

    var purchasingPurchaseType: String
        get() = sp.getString(PURCHASING_PURCHASE_TYPE, "") ?: ""
        set(value) = sp.edit().putString(PURCHASING_PURCHASE_TYPE, value).apply()

    var purchasingProductIsTrial: Boolean
        get() = sp.getBoolean(PURCHASING_PRODUCT_IS_TRIAL, false)
        set(isTrial) = sp.edit().putBoolean(PURCHASING_PRODUCT_IS_TRIAL, isTrial).apply()

    /**
     * Holds the productHash passed to cachePurchasingProduct.
     */
    var purchasingProductId: Int
        get() = sp.getInt(PURCHASING_PRODUCT_ID, 0)
        set(productHash) = sp.edit().putInt(PURCHASING_PRODUCT_ID, productHash).apply()

    var purchasingProductPriceRub: Float
        get() = sp.getFloat(PURCHASING_PRODUCT_PRICE_RUB, 0.0F)
        set(priceRub) = sp.edit().putFloat(PURCHASING_PRODUCT_PRICE_RUB, priceRub).apply()

    /**
     * Stores the flag first and then asks ApiV2Client to sync the session settings.
     */
    fun setSound(isEnabled: Boolean) {
        sp.edit().putBoolean(SOUND, isEnabled).apply()
        ApiV2Client.getInstance().setSettings(SetSettings.Type.session) // is saved in session
    }

    /**
     * Removes only the three intro copies of the site and category sets. The main ENABLED_SITES
     * and ALOT_CATEGORIES entries are kept.
     */
    fun removeTemporaryIntroPrefs() {
        sp.edit().remove(ENABLED_SITES_INTRO).apply()
        sp.edit().remove(ALOT_CATEGORIES_INTRO).apply()
        sp.edit().remove(ALOT_SUBCATEGORIES_INTRO).apply()
    }

    /**
     * Copies filter fields from the user onto local preferences. Keywords are split by isPositive
     * into the two lists. Prices go through the clamping setters, and hoursProjectAge is stored
     * unclamped. No settings sync is started here.
     */
    fun setupPrefsFiltersFromSession(user: User) {
        setPositiveKeywords(user.keywords.filter { it.isPositive }.map { it.word })
        setNegativeKeywords(user.keywords.filter { !it.isPositive }.map { it.word })
        setPriceFrom(user.priceFrom)
        setPriceTo(user.priceTo)
        priceFromIncludeEmpty = user.priceFromIncludeEmpty
        superFilterEmailSubscribedActive = user.emailSubscribedActive
        setNotifyFavInWork(user.notifyFavInWork)
        setNotifyFavSubmitted(user.notifyFavSubmitted)
        hoursPeriod = user.hoursProjectAge
    }

    /**
     * Hides the footer for three days from now by storing the end time.
     */
    fun hideSocialAuthFooter() {
        val expires = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(3)
        sp.edit().putLong(HIDE_SOCIAL_AUTH_FOOTER_EXPIRES, expires).apply()
    }

    /**
     * True when no expiry has been stored, since the default 0 is already past, or once the stored
     * time has been reached.
     */
    fun canShowSocialAuthFooter(): Boolean {
        val expires = sp.getLong(HIDE_SOCIAL_AUTH_FOOTER_EXPIRES, 0)
        return expires <= System.currentTimeMillis()
    }

    // Property views of the getX()/setX() pairs above, for the callers that read and write them as properties.
    var affiliateCode: String?
        @JvmName("affiliateCodeProperty") get() = getAffiliateCode()
        /**
         * Reading this property runs getAffiliateCode, so it can delete an expired code as a side
         * effect.
         */
        @JvmName("affiliateCodeProperty") set(value) { setAffiliateCode(value) }
    var sleepTimeStartHour: Int
        @JvmName("sleepTimeStartHourProperty") get() = getSleepTimeStartHour()
        @JvmName("sleepTimeStartHourProperty") set(value) { setSleepTimeStartHour(value) }
    var sleepTimeEndHour: Int
        @JvmName("sleepTimeEndHourProperty") get() = getSleepTimeEndHour()
        @JvmName("sleepTimeEndHourProperty") set(value) { setSleepTimeEndHour(value) }
    var selectPositiveKeywords: Boolean
        @JvmName("selectPositiveKeywordsProperty") get() = getSelectPositiveKeywords()
        @JvmName("selectPositiveKeywordsProperty") set(value) { setSelectPositiveKeywords(value) }
    var priceFrom: Int
        @JvmName("priceFromProperty") get() = getPriceFrom()
        /**
         * Writes go through setPriceFrom, so the 99999999 cap applies here as well. priceTo works
         * the same way.
         */
        @JvmName("priceFromProperty") set(value) { setPriceFrom(value) }
    var priceTo: Int
        @JvmName("priceToProperty") get() = getPriceTo()
        @JvmName("priceToProperty") set(value) { setPriceTo(value) }
    var needShowSubscribeEmailDialogAfterPurchase: Boolean
        @JvmName("needShowSubscribeEmailDialogAfterPurchaseProperty") get() = getNeedShowSubscribeEmailDialogAfterPurchase()
        @JvmName("needShowSubscribeEmailDialogAfterPurchaseProperty") set(value) { setNeedShowSubscribeEmailDialogAfterPurchase(value) }
    var needAnimateTrial: Boolean
        @JvmName("needAnimateTrialProperty") get() = getNeedAnimateTrial()
        @JvmName("needAnimateTrialProperty") set(value) { setNeedAnimateTrial(value) }
    var hasSeenNewIntro: Boolean
        @JvmName("hasSeenNewIntroProperty") get() = getHasSeenNewIntro()
        @JvmName("hasSeenNewIntroProperty") set(value) { setHasSeenNewIntro(value) }
    var runCountNewIntroPassed: Int
        @JvmName("runCountNewIntroPassedProperty") get() = getRunCountNewIntroPassed()
        @JvmName("runCountNewIntroPassedProperty") set(value) { setRunCountNewIntroPassed(value) }
    var needSendStepRegisterPassed: Boolean
        @JvmName("needSendStepRegisterPassedProperty") get() = getNeedSendStepRegisterPassed()
        @JvmName("needSendStepRegisterPassedProperty") set(value) { setNeedSendStepRegisterPassed(value) }
    val offerOnCancelGroup: String
        @JvmName("offerOnCancelGroupProperty") get() = getOfferOnCancelGroup()
    val offerOnCancelSelectedBonus: String?
        @JvmName("offerOnCancelSelectedBonusProperty") get() = getOfferOnCancelSelectedBonus()
    val timesSuperFilter: Int
        @JvmName("timesSuperFilterProperty") get() = getTimesSuperFilter()
    val session: String
        /**
         * Reads the same committed session entry as getSession, or an empty string if none is
         * stored.
         */
        @JvmName("sessionProperty") get() = getSession()
    val userInAppActivityLevel: Int
        @JvmName("userInAppActivityLevelProperty") get() = getUserInAppActivityLevel()
    val timesChangedStatus: Int
        @JvmName("timesChangedStatusProperty") get() = getTimesChangedStatus()
    val timesAddedNotes: Int
        @JvmName("timesAddedNotesProperty") get() = getTimesAddedNotes()
    val timesRemovedFavorite: Int
        @JvmName("timesRemovedFavoriteProperty") get() = getTimesRemovedFavorite()
    val timesOpenScreen: Int
        @JvmName("timesOpenScreenProperty") get() = getTimesOpenScreen()
    val timesSwiped: Int
        @JvmName("timesSwipedProperty") get() = getTimesSwiped()
    val firstStartTime: Long
        @JvmName("firstStartTimeProperty") get() = getFirstStartTime()
    val feedFAQTabOpenCount: Int
        @JvmName("feedFAQTabOpenCountProperty") get() = getFeedFAQTabOpenCount()
    var needCancelMotivationFour: Boolean
        @JvmName("needCancelMotivationFourProperty") get() = getNeedCancelMotivationFour()
        @JvmName("needCancelMotivationFourProperty") set(value) { setNeedCancelMotivationFour(value) }
    var needShowNotifyETXTDialog: Boolean
        @JvmName("needShowNotifyETXTDialogProperty") get() = getNeedShowNotifyETXTDialog()
        @JvmName("needShowNotifyETXTDialogProperty") set(value) { setNeedShowNotifyETXTDialog(value) }
    var needShowNotifyKWorkDialog: Boolean
        @JvmName("needShowNotifyKWorkDialogProperty") get() = getNeedShowNotifyKWorkDialog()
        @JvmName("needShowNotifyKWorkDialogProperty") set(value) { setNeedShowNotifyKWorkDialog(value) }
    var needShowNotifyYandexServicesDialog: Boolean
        @JvmName("needShowNotifyYandexServicesDialogProperty") get() = getNeedShowNotifyYandexServicesDialog()
        @JvmName("needShowNotifyYandexServicesDialogProperty") set(value) { setNeedShowNotifyYandexServicesDialog(value) }
    var needShowPaywallV1AfterIntro: Boolean
        @JvmName("needShowPaywallV1AfterIntroProperty") get() = getNeedShowPaywallV1AfterIntro()
        @JvmName("needShowPaywallV1AfterIntroProperty") set(value) { setNeedShowPaywallV1AfterIntro(value) }
    val isSound: Boolean
        /**
         * Renamed on the JVM so it does not clash with the isSound() function it delegates to.
         */
        @JvmName("isSoundProperty") get() = isSound()

    // Accessor functions of properties above, for the callers that call them as getX()/setX().
    fun getCurrency(): Currency = currency
    /**
     * These functions would clash on the JVM with the default accessors of their properties. The
     * JvmName annotations on those properties prevent that.
     */
    fun getPositiveKeywords(): List<String> = positiveKeywords
    fun getNegativeKeywords(): List<String> = negativeKeywords
    fun getProjectIdAddedInFavsByStepper(): Long = projectIdAddedInFavsByStepper
    fun setProjectIdAddedInFavsByStepper(id: Long) {
        projectIdAddedInFavsByStepper = id
    }
    /**
     * Same result as the isLoggedIn property, exposed under a function name.
     */
    fun isLoggedIn(): Boolean = isLoggedIn
}
