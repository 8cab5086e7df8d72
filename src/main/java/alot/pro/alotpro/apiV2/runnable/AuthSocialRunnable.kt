/*
 * Logs in with a social account by sending its source and token, and waits on the calling thread
 * for the answer. The outcome is posted as an AuthSocialFinished event carrying this instance's
 * hashCode and the credentials. On success, prices are loaded, favorites synced, success posted
 * and features saved in that order, and then a background coroutine reports the social login step.
 * An expired session is refreshed inline and the same runnable is requeued. Response codes not
 * matched below post no event at all.
 */
package alot.pro.alotpro.apiV2.runnable

import alot.pro.alotpro.R
import alot.pro.alotpro.apiV2.ApiV2Client
import alot.pro.alotpro.apiV2.SocialClientCredentials
import alot.pro.alotpro.apiV2.events.AuthSocialFinished
import alot.pro.alotpro.apiV2.method.AuthSocial
import alot.pro.alotpro.apiV2.method.Request
import alot.pro.alotpro.apiV2.response.AuthSocialResponse
import alot.pro.alotpro.asyncapiv2.AsyncClient
import alot.pro.alotpro.asyncapiv2.request.StepPassedRequest
import alot.pro.alotpro.asyncapiv2.response.StepPassedResponse
import alot.pro.alotpro.data.BillingProductsHandler
import alot.pro.alotpro.data.RAMStore
import alot.pro.alotpro.enums.ResponseCode
import alot.pro.alotpro.enums.Step
import alot.pro.alotpro.model.Feature
import app.AppHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus

class AuthSocialRunnable(private val socialClient: SocialClientCredentials) : PriorityRunnable {

    override val priority: Long get() {
        return 100L
    }

    override fun run() {
        val request = Request.createJsonRequest(AuthSocial(socialClient.source, socialClient.token), true)
        val response = ApiV2Client.getInstance().sendAndWait(request, AuthSocialResponse::class.java)
        if (response == null) {
            // A null response ends the run here with the connection error text; nothing is
            // retried.
            EventBus.getDefault().post(AuthSocialFinished(this.hashCode(), false, socialClient, AppHolder.app.getString(R.string.connection_error)))
            return
        }

        when {
            response.responseCode == ResponseCode.OK.ordinal -> {

                // Prices are loaded before the login is reported as finished
                runBlocking {
                    // Both prices come from the first feature that has a monthlyTrial; if none has
                    // one, the list is empty. runBlocking holds this worker thread until
                    // loading ends.
                    BillingProductsHandler.loadPrices(listOfNotNull(response.features.find { it.monthlyTrial != null }?.monthlyTrial, response.features.find { it.monthlyTrial != null }?.weekly))
                }

                // Favorites are synced only after the prices have finished loading and before the
                // success event goes out.
                ApiV2Client.getInstance().syncFavoritesAddAll()
                EventBus.getDefault().post(AuthSocialFinished(this.hashCode(), true, socialClient))
                // Features are stored after the success event has been posted, so a subscriber
                // delivered on this thread runs before they are saved.
                Feature.saveFeaturesDataLocally(response.features)

                GlobalScope.launch(Dispatchers.IO) {
                    // With no passedSteps in memory the step report is skipped entirely.
                    val passedSteps = RAMStore.passedSteps ?: return@launch
                    // The step is reported only if it is not already in the list; the reply is not
                    // used.
                    if (!passedSteps.contains(Step.socialNetworkLogin)) {
                        AsyncClient.get(StepPassedRequest(Step.socialNetworkLogin, false), StepPassedResponse::class.java)
                    }
                }
            }
            response.responseCode == ResponseCode.SOCIAL_TOKEN_FETCH_ERROR.ordinal -> {
                // A token fetch failure gets a generic try-again-later message rather than the
                // connection error.
                EventBus.getDefault().post(AuthSocialFinished(this.hashCode(), false, socialClient, AppHolder.app.getString(R.string.something_happened_wrong_try_again_later)))
            }
            response.responseCode == ResponseCode.SESSION_EXPIRED.ordinal -> {
                // The session is refreshed on this same thread, then this instance is requeued at
                // priority 100, so each expired-session reply repeats the cycle.
                GetSessionRunnable().run()
                ApiV2Client.getInstance().exec.execute(this, priority)
            }

        }
    }
}
