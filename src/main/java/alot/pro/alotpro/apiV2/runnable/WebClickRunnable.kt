/*
 * Reports a click on a project, with its source name, to the API as a queued job at fixed priority
 * 80. Each run saves a QueueRequest row and blocks on sendAndWait. It keeps the row until an OK
 * response, requeueing at 1080 on no response, or at 80 after refreshing an expired session.
 */
package alot.pro.alotpro.apiV2.runnable

import alot.pro.alotpro.apiV2.ApiV2Client
import alot.pro.alotpro.apiV2.method.Action
import alot.pro.alotpro.apiV2.method.Request
import alot.pro.alotpro.apiV2.method.WebClick
import alot.pro.alotpro.apiV2.response.WebClickResponse
import alot.pro.alotpro.data.db.QueueRequest
import alot.pro.alotpro.enums.ProjectSource
import alot.pro.alotpro.enums.ResponseCode
import com.google.gson.Gson
import com.raizlabs.android.dbflow.kotlinextensions.delete
import com.raizlabs.android.dbflow.kotlinextensions.save

class WebClickRunnable : QueueRunnable {

    private var projectId: Long = 0
    private lateinit var source: ProjectSource

    constructor(projectId: Long, source: ProjectSource) {
        this.projectId = projectId
        this.source = source
    }

    override val priority: Long get() {
        return 80
    }

    override val request: QueueRequest get() {
        // Gson serializes this object, so the stored JSON holds projectId and source.
        return QueueRequest(priority, Gson().toJson(this), Action.ApiAction.webClick)
    }

    override fun run() {

        val req = this.request

        req.save()
        val jr = Request.createJsonRequest(WebClick(projectId, source.name))

        val response = ApiV2Client.getInstance().sendAndWait(jr, WebClickResponse::class.java)

        // no response: queue a retry
        if (response == null) {
            ApiV2Client.getInstance().exec.execute(this, 1000 + this.priority)
            return
        }

        // Only OK deletes the row. Any other code except SESSION_EXPIRED leaves it saved and
        // schedules nothing.
        if (response.responseCode == ResponseCode.OK.ordinal) {
            val reqDel = this.request
            reqDel.delete()
        } else if (response.responseCode == ResponseCode.SESSION_EXPIRED.ordinal) {
            // Refreshes the session synchronously before requeueing, and the saved row stays in
            // place.
            GetSessionRunnable().run()
            ApiV2Client.getInstance().exec.execute(this, this.priority)
        }
    }
}
