/*
 * Reports an ad campaign view with the same cycle as the click report: persist, send, then delete.
 * It differs only in its action tag and its priority of 201. run() writes a QueueRequest row
 * before blocking on the reply and drops the row on OK. It re-submits at 1201 when sendAndWait
 * returns null. On SESSION_EXPIRED it renews the session on this thread and then re-submits at
 * 201.
 */
package alot.pro.alotpro.apiV2.runnable

import alot.pro.alotpro.apiV2.ApiV2Client
import alot.pro.alotpro.apiV2.method.Action
import alot.pro.alotpro.apiV2.method.Request
import alot.pro.alotpro.apiV2.method.SendAdsCampaignViewed
import alot.pro.alotpro.apiV2.response.AdsCampaignViewedResponse
import alot.pro.alotpro.data.db.QueueRequest
import alot.pro.alotpro.enums.ResponseCode
import com.google.gson.Gson
import com.raizlabs.android.dbflow.config.FlowManager

class AdsCampaignViewedRunnable(private var campaignId: Long) : QueueRunnable {
    override val priority: Long get() = 201L

    override fun run() {
        FlowManager.getModelAdapter<QueueRequest>(QueueRequest::class.java)
                .save(this@AdsCampaignViewedRunnable.request, FlowManager.getWritableDatabaseForTable(QueueRequest::class.java))

        val request = Request.createJsonRequest(SendAdsCampaignViewed(campaignId))
        val response = ApiV2Client.instance.sendAndWait(request, AdsCampaignViewedResponse::class.java)
        when {
            response == null -> {
                ApiV2Client.instance.exec.execute(this, 1000 + priority)
            }

            response.responseCode == ResponseCode.OK.ordinal -> {
                FlowManager.getModelAdapter<QueueRequest>(QueueRequest::class.java)
                        .delete(this@AdsCampaignViewedRunnable.request, FlowManager.getWritableDatabaseForTable(QueueRequest::class.java))
            }

            // GetSessionRunnable runs synchronously here, so the next attempt is queued only after
            // the renewal call returns. Each further SESSION_EXPIRED reply repeats this cycle.
            response.responseCode == ResponseCode.SESSION_EXPIRED.ordinal -> {
                GetSessionRunnable().run()
                ApiV2Client.instance.exec.execute(this, priority)
            }

        }
    }

    override val request: QueueRequest get() {
        return QueueRequest(priority, Gson().toJson(this), Action.ApiAction.adsCampaignViewed)
    }
}
