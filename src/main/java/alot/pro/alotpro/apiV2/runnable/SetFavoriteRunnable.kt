/*
 * Marks a project as a favorite on the API, tagged with the name of its ProjectSource. run saves
 * its QueueRequest, blocks on sendAndWait and deletes the row only on OK. SESSION_EXPIRED
 * re-queues after an inline session request, a null result re-queues with 1080, and any other code
 * leaves the row stored and stops.
 */
package alot.pro.alotpro.apiV2.runnable

import alot.pro.alotpro.apiV2.ApiV2Client
import alot.pro.alotpro.apiV2.method.Action
import alot.pro.alotpro.apiV2.method.Request
import alot.pro.alotpro.apiV2.method.SetFavorite
import alot.pro.alotpro.apiV2.response.SetFavoriteResponse
import alot.pro.alotpro.data.db.QueueRequest
import alot.pro.alotpro.enums.ProjectSource
import alot.pro.alotpro.enums.ResponseCode

import com.google.gson.Gson
import com.raizlabs.android.dbflow.config.FlowManager

class SetFavoriteRunnable(private var projectId: Long, private var source: ProjectSource) : QueueRunnable {
    override val priority: Long
        get() = 80

    /**
     * A new QueueRequest is built on every read. The Gson JSON carries projectId and source,
     * because priority is a getter with no backing field.
     */
    override val request: QueueRequest
        get() = QueueRequest(priority, Gson().toJson(this), Action.ApiAction.setFavorite)

    override fun run() {
        FlowManager.getModelAdapter(QueueRequest::class.java).save(request, FlowManager.getWritableDatabaseForTable(QueueRequest::class.java))

        val apiRequest = Request.createJsonRequest(SetFavorite(projectId, source.name))
        val response = ApiV2Client.instance.sendAndWait(apiRequest, SetFavoriteResponse::class.java)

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
