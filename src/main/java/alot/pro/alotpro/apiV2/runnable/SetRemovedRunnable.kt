/*
 * Tells the server that a project was removed, as a queue job that survives restarts. It saves
 * itself as a QueueRequest and sends SetRemoved with the project id and the source enum's name.
 * The stored request is deleted only on OK. A missing answer re-enqueues at priority plus 1000, so
 * 80 becomes 1080. An expired session is renewed and the job re-enqueued at 80. Any other code
 * ends the run and keeps the stored request.
 */
package alot.pro.alotpro.apiV2.runnable

import alot.pro.alotpro.apiV2.ApiV2Client
import alot.pro.alotpro.apiV2.method.Action
import alot.pro.alotpro.apiV2.method.Request
import alot.pro.alotpro.apiV2.method.SetRemoved
import alot.pro.alotpro.apiV2.response.Response
import alot.pro.alotpro.apiV2.response.SetRemovedResponse
import alot.pro.alotpro.data.db.QueueRequest
import alot.pro.alotpro.enums.ProjectSource
import alot.pro.alotpro.enums.ResponseCode
import com.google.gson.Gson
import com.raizlabs.android.dbflow.config.FlowManager

class SetRemovedRunnable(
    private var projectId: Long,
    private var source: ProjectSource,
) : QueueRunnable {

    override val request: QueueRequest get() = QueueRequest(priority, Gson().toJson(this), Action.ApiAction.setRemoved)

    override fun run() {
        FlowManager.getModelAdapter(QueueRequest::class.java)
            .save(this@SetRemovedRunnable.request, FlowManager.getWritableDatabaseForTable(QueueRequest::class.java))

        val request = Request.createJsonRequest(
            methodData = SetRemoved(
                projectId = projectId,
                source = source.name
            )
        )

        val response: Response = ApiV2Client.instance.sendAndWait(
            request,
            SetRemovedResponse::class.java
        ) ?: run {
            // No answer: retry later with a lower priority
            ApiV2Client.instance.exec.execute(this, priority + 1000)
            return
        }

        if (response.responseCode == ResponseCode.OK.ordinal) {
            FlowManager.getModelAdapter(QueueRequest::class.java)
                .delete(this@SetRemovedRunnable.request, FlowManager.getWritableDatabaseForTable(QueueRequest::class.java))
        } else if (response.responseCode == ResponseCode.SESSION_EXPIRED.ordinal) {
            // The session runnable runs inline, so renewal finishes on this thread before the job
            // is queued again.
            GetSessionRunnable().run()
            ApiV2Client.instance.exec.execute(this, priority)
        }
    }

    override val priority: Long
        get() = 80L
}
