/*
 * Links a social-network login to the current account, waits synchronously for the server, and
 * announces the result with a non-sticky AuthSocialFinished event tagged with this instance's
 * hashCode. On OK it does four things in order: it loads billing prices for the trial products,
 * stores the returned user in RAMStore, posts the success event, and saves the feature list
 * locally. Known failure codes map to localized error strings. An expired session is renewed
 * inline, and then this instance is re-submitted at priority 110.
 */
package alot.pro.alotpro.apiV2.runnable

import alot.pro.alotpro.R
import alot.pro.alotpro.apiV2.ApiV2Client
import alot.pro.alotpro.apiV2.SocialClientCredentials
import alot.pro.alotpro.apiV2.events.AuthSocialFinished
import alot.pro.alotpro.apiV2.method.AttachSocial
import alot.pro.alotpro.apiV2.method.Request
import alot.pro.alotpro.apiV2.response.AttachSocialResponse
import alot.pro.alotpro.data.BillingProductsHandler
import alot.pro.alotpro.data.RAMStore
import alot.pro.alotpro.enums.ResponseCode
import alot.pro.alotpro.model.Feature
import app.AppHolder
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus

class AttachSocialRunnable(private val socialClient: SocialClientCredentials) : PriorityRunnable {
    override val priority: Long get() = 110L

    override fun run() {
        val source = socialClient.source
        val token = socialClient.token

        val request = Request.createJsonRequest(AttachSocial(source, token), true)

        val response = ApiV2Client.instance.sendAndWait(request, AttachSocialResponse::class.java)

        when {
            // A null reply is reported as a connection error.
            response == null -> EventBus.getDefault().post(AuthSocialFinished(hashCode(), false, socialClient,
                    AppHolder.app.getString(R.string.connection_error)))
            response.responseCode == ResponseCode.OK.ordinal -> {
                // Blocks this worker until prices load, so the success event waits on billing.
                // Both IDs come from the first feature with a monthlyTrial. If none has one, the
                // list is empty.
                runBlocking {
                    BillingProductsHandler.loadPrices(
                            listOfNotNull(
                                    response.features.find { it.monthlyTrial != null }?.monthlyTrial,
                                    response.features.find { it.monthlyTrial != null }?.weekly
                            )
                    )
                }

                // An OK reply must carry a user. If it does not, !! throws, and the event and the
                // feature save below are skipped.
                RAMStore.updateUser(response.user!!)
                EventBus.getDefault().post(AuthSocialFinished(hashCode(), true, socialClient))
                // Features are saved after the event is posted, so any subscribers that EventBus
                // delivers on this posting thread run before the local save.
                Feature.saveFeaturesDataLocally(response.features)
            }

            // Only this branch passes the trailing true argument to AuthSocialFinished.
            response.responseCode == ResponseCode.OTHER_SOCIAL_OWNER.ordinal -> {
                EventBus.getDefault().post(AuthSocialFinished(hashCode(), false, socialClient,
                        AppHolder.app.getString(R.string.social_network_attached_to_account), true))
            }

            response.responseCode == ResponseCode.SOCIAL_TOKEN_FETCH_ERROR.ordinal -> {
                EventBus.getDefault().post(AuthSocialFinished(hashCode(), false, socialClient,
                        AppHolder.app.getString(R.string.something_happened_wrong_try_again_later)))
            }

            response.responseCode == ResponseCode.SESSION_EXPIRED.ordinal -> {
                GetSessionRunnable().run()
                ApiV2Client.instance.exec.execute(this, priority)
            }
        }
    }
}
