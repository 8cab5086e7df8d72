/*
 * Reports a click on an ad campaign and keeps a QueueRequest row for it from before the send until
 * the server answers OK. Each run() saves the row and blocks on sendAndWait. It then deletes the
 * row on OK, re-submits this instance at 1000 + 202 = 1202 when no reply comes back, or renews the
 * session inline and re-submits at 202.
 */
package alot.pro.alotpro.apiV2.runnable

import alot.pro.alotpro.apiV2.ApiV2Client
import alot.pro.alotpro.apiV2.method.Action
import alot.pro.alotpro.apiV2.method.Request
import alot.pro.alotpro.apiV2.method.SendAdsCampaignClicked
import alot.pro.alotpro.apiV2.response.AdsCampaignClickedResponse
import alot.pro.alotpro.data.db.QueueRequest
import alot.pro.alotpro.enums.ResponseCode
import com.google.gson.Gson
import com.raizlabs.android.dbflow.config.FlowManager

class AdsCampaignClickedRunnable(private var campaignId: Long): QueueRunnable {
    /**
     * The QueueRequest is rebuilt on every access. Its JSON payload carries campaignId only,
     * because priority and request have no backing fields.
     */
    override val request: QueueRequest get() {
        return QueueRequest(priority, Gson().toJson(this), Action.ApiAction.adsCampaignClicked)
    }

    override val priority: Long get() = 202L

    override fun run() {
        FlowManager.getModelAdapter<QueueRequest>(QueueRequest::class.java)
                .save(this@AdsCampaignClickedRunnable.request, FlowManager.getWritableDatabaseForTable(QueueRequest::class.java))

        val request = Request.createJsonRequest(SendAdsCampaignClicked(campaignId))
        val response = ApiV2Client.instance.sendAndWait(request, AdsCampaignClickedResponse::class.java)
        when {
            response == null -> {
                ApiV2Client.instance.exec.execute(this, 1000 + priority)
            }

            // Other response codes leave the saved row in place and schedule nothing further.
            response.responseCode == ResponseCode.OK.ordinal -> {
                FlowManager.getModelAdapter<QueueRequest>(QueueRequest::class.java)
                        .delete(this@AdsCampaignClickedRunnable.request, FlowManager.getWritableDatabaseForTable(QueueRequest::class.java))
            }

            response.responseCode == ResponseCode.SESSION_EXPIRED.ordinal -> {
                GetSessionRunnable().run()
                ApiV2Client.instance.exec.execute(this, priority)
            }


        }
    }
}
