/*
 * Runs the registration step that ends the intro. A user already marked as registered is sent to
 * the main screen after the checking interval. Otherwise the subcategories and sites chosen during
 * the intro are sent to the server, and a successful reply loads trial prices, stores the user,
 * session and intro choices, may report the onboarding step, then navigates. A null reply or a
 * timeout shows the no-network state, and a non-OK code hides the welcome. Each flow runs in a
 * GlobalScope coroutine on the main dispatcher.
 */
package alot.pro.alotpro.mvp.newintro.presenter

import alot.pro.alotpro.asyncapiv2.AsyncClient
import alot.pro.alotpro.asyncapiv2.request.RegWithSettingsRequest
import alot.pro.alotpro.asyncapiv2.request.StepPassedRequest
import alot.pro.alotpro.asyncapiv2.response.RegWithSettingsResponse
import alot.pro.alotpro.asyncapiv2.response.StepPassedResponse
import alot.pro.alotpro.data.Analytics
import alot.pro.alotpro.data.BillingProductsHandler
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.RAMStore
import alot.pro.alotpro.data.db.Project
import alot.pro.alotpro.enums.ResponseCode
import alot.pro.alotpro.enums.Step
import alot.pro.alotpro.model.Feature
import app.AppHolder
import app.text.DeviceInfoProvider
import app.view.ProfileView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import moxy.InjectViewState
import moxy.MvpPresenter
import alot.pro.alotpro.screens.MainActivityScreen

@InjectViewState
class RegWithSettingsPresenter : MvpPresenter<ProfileView>() {

    /**
     * Called by the view. The analytics event is logged as soon as the coroutine is launched, not
     * after it finishes, whichever branch runs.
     */
    fun onScreenOpened() {
        if (Prefs.isUserRegistered) {
            continueRegistration()
        } else {
            registerUser()
        }
        Analytics.onAction(Analytics.TYPE.AndroidOpenRegWithSettings)
    }

    /**
     * Registered users skip the request but still wait the full 4000 ms, so both paths keep the
     * screen up for at least that long.
     */
    private fun continueRegistration() = GlobalScope.launch(Dispatchers.Main) {
        delay(REG_WITH_SETTINGS_CHECKING_INTERVAL)
        openNextScreen()
    }


    /**
     * Only a timeout is caught here: device info and the exception go to Crashlytics, then the
     * view shows the no-network state.
     */
    private fun registerUser() = GlobalScope.launch(Dispatchers.Main) {
        try {
            // The timeout covers the request, the checking delay and the price loading together,
            // so the request and the checking delay use at least 4000 ms of the 10000 ms.
            withTimeout(REG_WITH_SETTINGS_TIMEOUT) {
                requestRegistration()
            }
        } catch (e: TimeoutCancellationException) {
            val errorMessage = "Timeout in regWithSettings :: ${DeviceInfoProvider.getDeviceInfo()}"
            FirebaseCrashlytics.getInstance().log("RegWithSettings :: $errorMessage")
            FirebaseCrashlytics.getInstance().recordException(e)
            viewState.showNoNetwork()
        }
    }

    private suspend fun requestRegistration() {
        val startTime = System.currentTimeMillis()
        // The request is built from the temporary intro prefs filled on earlier screens.
        val request = RegWithSettingsRequest(Prefs.alotSubCategoriesIntro, Prefs.enabledSitesIntro)
        val response = AsyncClient.get(request, RegWithSettingsResponse::class.java)
        val responseTime = System.currentTimeMillis() - startTime

        // A fast response still waits out the rest of the checking interval
        if (responseTime < REG_WITH_SETTINGS_CHECKING_INTERVAL) {
            // This is the remainder of the interval: a reply after 3000 ms reaches the view
            // after about 4000 ms.
            delay(REG_WITH_SETTINGS_CHECKING_INTERVAL - responseTime)
        }
        // Only an OK reply goes on to loading prices and saving; a null reply counts as a network
        // failure.
        if (response == null) {
            viewState.showNoNetwork()
        } else {
            if (response.responseCode != ResponseCode.OK) {
                viewState.hideWelcome()
            } else {
                // withContext suspends until the prices are loaded, so saving and navigation
                // happen only after loading, still inside the timeout.
                withContext(Dispatchers.IO) {
                    loadTrialPrices(response)
                }
                handleRegistrationResponse(response)
            }
        }
    }

    private suspend fun loadTrialPrices(response: RegWithSettingsResponse) {
        // The first feature with a monthlyTrial supplies both SKUs. If there is none, loadPrices
        // receives [null, null].
        val weeklyFeature = response.features.find { it.monthlyTrial != null }
        val skuList = listOf(weeklyFeature?.monthlyTrial, weeklyFeature?.weekly)
        BillingProductsHandler.loadPrices(skuList)
    }

    private fun handleRegistrationResponse(response: RegWithSettingsResponse) {
        // Requires response.user to be non-null; the filters are set from it before the user id is
        // stored.
        Prefs.setupPrefsFiltersFromSession(response.user!!)
        if (Prefs.isLoggedIn) {
            Prefs.clearRefreshToken()
        }
        Prefs.userId = response.user?.id ?: 0
        RAMStore.updateUser(response.user!!)
        // A missing session is stored as an empty string.
        Prefs.updateSession(response.session ?: "")

        // These values are read into locals before removeTemporaryIntroPrefs is called.
        val alotCategories = Prefs.alotSubCategoriesIntro
        val enabledSites = Prefs.enabledSitesIntro
        Prefs.updateAlotCategories(alotCategories)
        Prefs.updateEnabledSites(enabledSites)
        Prefs.removeTemporaryIntroPrefs()
        Prefs.markAllIntrosAsSeen()
        Prefs.isUserRegistered = true

        Feature.saveFeaturesDataLocally(response.features)
        if (Prefs.introFromNotification) {
            Project.removeAllNewProjects()
        }
        // Records the run count at which the new intro was passed.
        Prefs.runCountNewIntroPassed = Prefs.runCount
        Analytics.onAction(Analytics.TYPE.AndroidV1FinishOnboarding)
        val passedSteps = RAMStore.passedSteps
        // The step is reported only when it is not already among the passed steps (or the list is
        // null) and the user group is neither of the two named groups.
        if ((passedSteps == null || !passedSteps.contains(Step.runOnboarding))
            && Prefs.userGroup != "NOT_PREFERRED"
            && Prefs.userGroup != "NEWBIE") {
            // Fire-and-forget on IO: the reply is ignored, and navigation does not wait for it.
            GlobalScope.launch(Dispatchers.IO) {
                AsyncClient.get(StepPassedRequest(Step.runOnboarding, false), StepPassedResponse::class.java)
            }
        }
        openNextScreen()
    }

    private fun openNextScreen() {
        AppHolder.app.cicerone.router.navigateTo(MainActivityScreen())
    }

    /**
     * Restarts the request and shows the welcome again after a failure state.
     */
    fun retryRegistration() {
        registerUser()
        viewState.showWelcome()
    }

    companion object {
        private const val REG_WITH_SETTINGS_TIMEOUT = 10_000L
        private const val REG_WITH_SETTINGS_CHECKING_INTERVAL = 4000L
    }
}
