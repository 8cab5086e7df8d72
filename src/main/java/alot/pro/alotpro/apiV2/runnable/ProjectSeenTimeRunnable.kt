/*
 * Reports to the API how long a project was seen, and keeps a copy of the request in the
 * QueueRequest table while the call is in flight. run stores the request, sends ProjectSeenTime
 * and blocks for the answer. On OK it deletes the stored row, on SESSION_EXPIRED it refreshes the
 * session and re-queues, and on a null result it re-queues with 1080 (1000 + 80).
 */
package alot.pro.alotpro.apiV2.runnable

import alot.pro.alotpro.apiV2.ApiV2Client
import alot.pro.alotpro.apiV2.method.Action
import alot.pro.alotpro.apiV2.method.ProjectSeenTime
import alot.pro.alotpro.apiV2.method.Request
import alot.pro.alotpro.apiV2.response.ProjectSeenTimeResponse
import alot.pro.alotpro.data.db.QueueRequest
import alot.pro.alotpro.enums.ProjectSource
import alot.pro.alotpro.enums.ResponseCode

import com.google.gson.Gson
import com.raizlabs.android.dbflow.config.FlowManager

class ProjectSeenTimeRunnable(private var projectId: Long, private var seenTime: Int, private var source: ProjectSource) : QueueRunnable {
    override val priority: Long
        get() = 80

    /**
     * Built fresh on each read. Gson serializes the fields, so the JSON holds projectId, seenTime
     * and source; priority has no backing field and is left out.
     */
    override val request: QueueRequest
        get() = QueueRequest(priority, Gson().toJson(this), Action.ApiAction.projectSeenTime)

    override fun run() {
        FlowManager.getModelAdapter(QueueRequest::class.java).save(request, FlowManager.getWritableDatabaseForTable(QueueRequest::class.java))

        val apiRequest = Request.createJsonRequest(ProjectSeenTime(projectId, seenTime, source.name))
        val response = ApiV2Client.instance.sendAndWait(apiRequest, ProjectSeenTimeResponse::class.java)

        if (response == null) {
            ApiV2Client.instance.exec.execute(this, 1000 + priority)  // Repeat with pause
        } else {
            if (response.responseCode == ResponseCode.OK.ordinal) {  // Request is deleted only on success
                FlowManager.getModelAdapter(QueueRequest::class.java).delete(request, FlowManager.getWritableDatabaseForTable(QueueRequest::class.java))
            } else if (response.responseCode == ResponseCode.SESSION_EXPIRED.ordinal) {  // Repeat without pause
                GetSessionRunnable().run()
                ApiV2Client.instance.exec.execute(this, priority)
            }
        }
    }
}
