/*
 * Fetches the ad campaigns, hands the items and the new-projects interval to AdsCampaignCache, and
 * posts AdsCampaignsLoaded. A null response is retried by requeueing this same instance after a
 * pause on the worker thread. attempts lives on the instance, so the count carries over from run
 * to run.
 */
package alot.pro.alotpro.apiV2.runnable

import alot.pro.alotpro.apiV2.ApiV2Client
import alot.pro.alotpro.apiV2.events.AdsCampaignsLoaded
import alot.pro.alotpro.apiV2.method.GetAdsCampaigns
import alot.pro.alotpro.apiV2.method.Request
import alot.pro.alotpro.apiV2.response.GetAdsCampaignsResponse
import alot.pro.alotpro.enums.ResponseCode
import alot.pro.alotpro.ads.cache.AdsCampaignCache
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.TimeUnit

class GetAdsCampaignsRunnable : PriorityRunnable {

    companion object {
        const val ATTEMPTS_LIMIT: Int = 3
    }

    var attempts: Int = 0

    override val priority: Long get() {
        return 210L
    }

    override fun run() {
        val request = Request.createJsonRequest(GetAdsCampaigns())
        val response = ApiV2Client.getInstance().sendAndWait(request, GetAdsCampaignsResponse::class.java)

        if (response == null) {
            // attempts 0, 1 and 2 pass, so there are at most three retries, four sends in all;
            // after that the failure is dropped with no event.
            if (attempts < ATTEMPTS_LIMIT) {
                attempts++
                Thread.sleep(TimeUnit.SECONDS.toMillis(15))
                ApiV2Client.getInstance().exec.execute(this, priority)
            }
        } else {
            when {
                response.responseCode == ResponseCode.OK.ordinal -> {
                    AdsCampaignCache.updateCampaigns(response.items, response.newProjectsAdInterval)
                    EventBus.getDefault().post(AdsCampaignsLoaded())
                }
                response.responseCode == ResponseCode.SESSION_EXPIRED.ordinal -> {
                    GetSessionRunnable().run()
                    // Requeueing after a session refresh neither uses nor changes attempts.
                    ApiV2Client.getInstance().exec.execute(this, priority)
                }
            }
        }
    }

}
