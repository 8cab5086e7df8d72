/*
 * Obtains a session from the server and brings preferences and in-memory user state in line with
 * it, or registers the local filters when the server answers NOT_AUTH or INTERNAL_ERROR. The whole
 * call blocks the calling thread, so other runnables can call run() directly to renew a session
 * before retrying. With a refresh token in the reply, it calls syncFavoritesGetFromServer and
 * copies user fields into Prefs and RAMStore. It then either announces filter differences or calls
 * setSettings. In every OK case, the session is stored and queued requests are resent.
 */
package alot.pro.alotpro.apiV2.runnable

import alot.pro.alotpro.apiV2.ApiV2Client
import alot.pro.alotpro.apiV2.events.ReauthSocialEvent
import alot.pro.alotpro.apiV2.events.UpdateFilterWithServerSettings
import alot.pro.alotpro.apiV2.method.SetSettings
import alot.pro.alotpro.asyncapiv2.AsyncClient
import alot.pro.alotpro.asyncapiv2.request.GetSessionRequest
import alot.pro.alotpro.asyncapiv2.request.RegWithSettingsRequest
import alot.pro.alotpro.asyncapiv2.response.GetSessionResponse
import alot.pro.alotpro.asyncapiv2.response.RegWithSettingsResponse
import alot.pro.alotpro.data.BillingProductsHandler
import alot.pro.alotpro.data.FreshChatController
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.RAMStore
import alot.pro.alotpro.enums.ResponseCode
import alot.pro.alotpro.model.Feature
import app.text.CollectionComparer
import app.text.DeviceInfoProvider
import app.text.SiteListConverter
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.TimeUnit

class GetSessionRunnable : PriorityRunnable {

    override val priority: Long
        get() = 10L

    override fun run() {
        val response: GetSessionResponse? = runBlocking {
            AsyncClient.get(GetSessionRequest(),GetSessionResponse::class.java)
        }
        // With no reply it waits two seconds and returns without storing anything, so callers that
        // resubmit afterwards retry after that pause.
        if (response == null){
            Thread.sleep(TimeUnit.SECONDS.toMillis(2))
            return
        }

        if (response!!.responseCode == ResponseCode.OK) {
            if (!response!!.refreshToken.isNullOrEmpty()) {
                Prefs.refreshToken = response!!.refreshToken
                ApiV2Client.getInstance().syncFavoritesGetFromServer()

                response!!.user!!.emailSubscribed?.let {
                    Prefs.setEmailSubscribed(it)
                    Prefs.feedbackEmail = it
                }

                Prefs.currency = response!!.user!!.currency


                RAMStore.updateUser(response!!.user!!)
                // Server filters are used only when both categories and sites are non-empty.
                // Otherwise setSettings is called with the user type.
                if (response!!.user!!.alotCategories.isNotEmpty() && response!!.user!!.enabledSites.isNotEmpty()) {
                    Prefs.adsFree = response!!.user!!.adsFree

                    // Local values are read before setupPrefsFiltersFromSession runs, so the
                    // comparison uses the values held before that call.
                    val myPrefCats = Prefs.alotCategories
                    val mySrvCats = SiteListConverter.toNames(response!!.user!!.alotCategories)
                    val myPrefSites = Prefs.enabledSites
                    val mySrvSites = SiteListConverter.toNames(SiteListConverter.parseSites(response!!.user!!.enabledSites))

                    Prefs.setupPrefsFiltersFromSession(response!!.user!!)

                    //check if we need to update
                    if (CollectionComparer.differsFrom(myPrefCats, mySrvCats) ||
                        CollectionComparer.differsFrom(myPrefSites, mySrvSites)
                    ) {
                        EventBus.getDefault().postSticky(UpdateFilterWithServerSettings(response!!.user!!))
                    }

                } else {
                    ApiV2Client.getInstance().setSettings(SetSettings.Type.user)
                }
            } else {
                // Without a refresh token, only the link access info is taken from the user.
                RAMStore.updateLinkAccessInfo(response!!.user!!)
            }

            Prefs.updateSession(response!!.session ?: "")

            FreshChatController.sendFreshChatMetaData()

            // Queued requests are resent only after the new session has been saved.
            ApiV2Client.getInstance().sendQueueRequests()

        } else if (response!!.responseCode == ResponseCode.NOT_AUTH || response!!.responseCode == ResponseCode.INTERNAL_ERROR) {
            // A logged-in user loses the refresh token and is prompted through a sticky
            // ReauthSocialEvent. For a user who is not logged in, this step is skipped.
            if (Prefs.isLoggedIn) {
                Prefs.clearRefreshToken()
                EventBus.getDefault().postSticky(ReauthSocialEvent())
            }

            Thread.sleep(TimeUnit.SECONDS.toMillis(2))



            runBlocking {

                // Prices are requested for the monthly trial and weekly products of the first
                // feature that has a monthly trial. Null entries are dropped, so the list may be
                // empty.
                BillingProductsHandler.loadPrices(listOfNotNull(
                    response!!.features.firstOrNull { it.monthlyTrial != null }?.monthlyTrial,
                    response!!.features.firstOrNull { it.monthlyTrial != null }?.weekly
                ))

                // Registers the local categories and sites. The user, session and features of
                // the registration reply are stored only if this succeeds.
                val regWithSettingsResponse = AsyncClient.get(
                    RegWithSettingsRequest(Prefs.alotCategories, Prefs.enabledSites),RegWithSettingsResponse::class.java)

                // The safe call makes a null registration reply count as a failure. A failure only
                // logs both response codes and device info to Crashlytics.
                if (regWithSettingsResponse?.responseCodeEnum == ResponseCode.OK) {
                    Prefs.setupPrefsFiltersFromSession(regWithSettingsResponse!!.user!!)
                    // A missing user id is stored as 0.
                    Prefs.userId = regWithSettingsResponse.user?.id ?: 0L


                    RAMStore.updateUser(regWithSettingsResponse.user!!)
                    Prefs.updateSession(regWithSettingsResponse.session ?: "")

                    Prefs.isUserRegistered = true

                    Feature.saveFeaturesDataLocally(regWithSettingsResponse.features)

                } else {
                    FirebaseCrashlytics.getInstance()
                        .log("GetSessionRunnable :: regWithSettings in GetSessionRunnable bad response :: main responseCode = ${response!!.responseCode}, regWithSettingsResponseCode = ${regWithSettingsResponse?.responseCode}, ${DeviceInfoProvider.getDeviceInfo()}")
                }
            }
        }
    }
}
