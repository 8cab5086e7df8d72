/*
 * Uploads the user's settings of one SetSettings.Type through the request queue; the type defaults
 * to all. Each run stores the job as a QueueRequest and sends SetSettings. On OK it deletes the
 * stored request, posts a successful sticky SetSettingsFinished and calls
 * FreshChatController.setSettings. Unlike the other queue jobs here, a missing answer retries at
 * the same priority of 20.
 */
package alot.pro.alotpro.apiV2.runnable

import alot.pro.alotpro.apiV2.ApiV2Client
import alot.pro.alotpro.apiV2.events.SetSettingsFinished
import alot.pro.alotpro.apiV2.method.Action
import alot.pro.alotpro.apiV2.method.Request
import alot.pro.alotpro.apiV2.method.SetSettings
import alot.pro.alotpro.apiV2.response.Response
import alot.pro.alotpro.apiV2.response.SetSettingsResponse
import alot.pro.alotpro.data.FreshChatController
import alot.pro.alotpro.data.db.QueueRequest
import alot.pro.alotpro.enums.ResponseCode
import com.google.gson.Gson
import com.raizlabs.android.dbflow.config.FlowManager
import org.greenrobot.eventbus.EventBus

class SetSettingsRunnable(
    private val type: SetSettings.Type = SetSettings.Type.all,
) : QueueRunnable {

    /**
     * Lives on the instance that is re-enqueued, so it survives retries; as a backing field it is
     * also written into the request JSON.
     */
    private var isFirstAttempt = true

    override val request: QueueRequest get() {
        return QueueRequest(priority, Gson().toJson(this), Action.ApiAction.setSettings)
    }

    override fun run() {
        FlowManager.getModelAdapter(QueueRequest::class.java)
            .save(this@SetSettingsRunnable.request, FlowManager.getWritableDatabaseForTable(QueueRequest::class.java))

        val request = Request.createJsonRequest(
            methodData = SetSettings(type)
        )

        val response: Response = ApiV2Client.instance.sendAndWait(
            request,
            SetSettingsResponse::class.java
        ) ?: run {

            // Report the failure only once, then keep retrying
            if (isFirstAttempt) {
                // Carries this instance's hashCode so a listener can match the result to the job
                // that produced it.
                EventBus.getDefault().postSticky(SetSettingsFinished(hashCode(), false))
                isFirstAttempt = false
            }

            ApiV2Client.instance.exec.execute(this, priority)
            return
        }

        if (response.responseCode == ResponseCode.OK.ordinal) {
            FlowManager.getModelAdapter(QueueRequest::class.java)
                .delete(this@SetSettingsRunnable.request, FlowManager.getWritableDatabaseForTable(QueueRequest::class.java))
            EventBus.getDefault().postSticky(SetSettingsFinished(hashCode(), true))
            FreshChatController.setSettings()
        } else if (response.responseCode == ResponseCode.SESSION_EXPIRED.ordinal) {
            // Renews the session inline, then queues the same instance again; any other non-OK
            // code posts no event and ends the run.
            GetSessionRunnable().run()
            ApiV2Client.instance.exec.execute(this, priority)
        }
    }

    override val priority: Long
        get() = 20L
}
