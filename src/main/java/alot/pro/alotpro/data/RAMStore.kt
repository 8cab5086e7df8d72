/*
 * Holds session state in process memory: the user, site infos, paywall and dialog flags, passed
 * steps and a reference time. The user falls back to the locally stored copy in Prefs. updateUser
 * stores a new user, recomputes link-access time left, notifies subscribers and persists the user
 * in the background.
 */
package alot.pro.alotpro.data

import alot.pro.alotpro.asyncapiv2.response.CheckSessionResponse
import alot.pro.alotpro.data.db.Project
import alot.pro.alotpro.enums.Step
import alot.pro.alotpro.model.SiteInfo
import alot.pro.alotpro.model.User
import app.feed.checkSessionPrices
import app.social.auth.CloseListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object RAMStore {
    var siteInfos: ArrayList<SiteInfo>? = null
    var mayOpenWinbackDialog: Boolean = true
    var isSaveFilterSettingsDialogShown: Boolean = false

    var needOpenPaywallV3 = false
    var needOpenWeeklyPaywall = false
    var needOpenMonthlyPaywall = false

    var needShowCovidOfferOnCancelDialog = false

    /**
     * The JvmName renames the property accessors so they do not clash with the explicit
     * getPassedSteps and setPassedSteps methods.
     */
    @get:JvmName("passedStepsProperty") @set:JvmName("passedStepsProperty")
    var passedSteps: List<Step>? = null

    var gracePeriodBlockEnabled: Boolean = false
    var googleSubscriptionIdGracePeriod:String? = null

    /**
     * The getter falls back to Prefs.currentUserLocally, so assigning null does not make user null
     * while a stored copy exists.
     */
    @get:JvmName("userProperty") @set:JvmName("userProperty")
    var user: User? = null
        get() = field ?: Prefs.currentUserLocally

    /**
     * The reference time that the remaining link-access time is measured from.
     */
    var time: Long = 0

    private val userChangedListeners = ArrayList<CloseListener>()

    fun getUser(): User? = user

    fun setUser(user: User?) {
        this.user = user
    }

    fun getPassedSteps(): List<Step>? = passedSteps

    fun setPassedSteps(steps: List<Step>?) {
        passedSteps = steps
    }

    /**
     * The stored new projects, filtered as the feed shows them.
     */
    fun getProjects(): List<Project> = Project.getStoredNewProjects()

    fun saveNewProjects(projects: List<Project>) = Project.saveNewProjects(projects)

    /**
     * Loads the store prices of the plans the session's features offer.
     */
    suspend fun setPriceSession(response: CheckSessionResponse) = checkSessionPrices(response)

    /**
     * Paywall flags and passed steps are kept. user can still read back the stored local copy.
     */
    fun clearRAMStoreData() {
        user = null
        time = 0
        siteInfos = null
        isSaveFilterSettingsDialogShown = false
    }

    fun subscribeToUserChanges(onUserChangedListener: CloseListener) {
        userChangedListeners.add(onUserChangedListener)
    }

    fun unsubscribeFromUserChanges(onUserChangedListener: CloseListener) {
        userChangedListeners.remove(onUserChangedListener)
    }

    /**
     * Time left is expiry minus time, floored at 0. With expiry 1000 and time 400 it is 600; with
     * time 1200 it is 0.
     */
    fun updateLinkAccessInfo(user: User?) {
        if (user == null) return
        Prefs.linkAccessExpireDate = user.linkAccessExpireDate
        Prefs.linkAccessTimeLeft = maxOf(0, Prefs.linkAccessExpireDate - time)
    }

    fun updateTime(time: Long) {
        this.time = time
        // time is always stored, but the time left is recomputed only when a user, possibly the
        // stored fallback, exists.
        if (user == null) return
        Prefs.linkAccessTimeLeft = maxOf(0, Prefs.linkAccessExpireDate - time)
    }

    fun updateUser(user: User?) {
        if (user == null) return
        this.user = user
        updateLinkAccessInfo(user)
        // Listeners run after the link-access values are updated.
        userChangedListeners.forEach {
            it.onClose()
        }
        Prefs.adsFree = user.adsFree
        // Persisting runs on a background coroutine that is not awaited.
        GlobalScope.launch(Dispatchers.IO) {
            Prefs.updateCurrentUserLocally(user)
        }
    }
}
