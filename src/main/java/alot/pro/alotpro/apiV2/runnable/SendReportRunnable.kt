/*
 * Sends a report body about a project to the API and keeps the request in the QueueRequest table
 * until the server answers OK. run saves the row, blocks on sendAndWait and reports through plain
 * ReportSent events. A null result posts failure and re-queues with 1060 (1000 + 60), and OK posts
 * success and deletes the row. SESSION_EXPIRED runs GetSessionRunnable inline and then re-queues
 * at 60.
 */
package alot.pro.alotpro.apiV2.runnable

import alot.pro.alotpro.apiV2.ApiV2Client
import alot.pro.alotpro.apiV2.events.ReportSent
import alot.pro.alotpro.apiV2.method.Action
import alot.pro.alotpro.apiV2.method.Request
import alot.pro.alotpro.apiV2.method.SendReport
import alot.pro.alotpro.apiV2.response.SendReportResponse
import alot.pro.alotpro.data.db.Project
import alot.pro.alotpro.data.db.QueueRequest
import alot.pro.alotpro.enums.ResponseCode

import com.google.gson.Gson
import com.raizlabs.android.dbflow.config.FlowManager

import org.greenrobot.eventbus.EventBus

/**
 * Sends the report text to the API
 * */

class SendReportRunnable(private var project: Project, private var body: String) : QueueRunnable {
    override val priority: Long
        get() = 60

    override val request: QueueRequest
        get() = QueueRequest(priority, Gson().toJson(this), Action.ApiAction.sendReport)

    override fun run() {
        FlowManager.getModelAdapter(QueueRequest::class.java).save(request, FlowManager.getWritableDatabaseForTable(QueueRequest::class.java))
        val apiRequest = Request.createJsonRequest(SendReport(project, body))
        val response = ApiV2Client.instance.sendAndWait(apiRequest, SendReportResponse::class.java)

        if (response == null){
            // post is not sticky, so only subscribers registered at this moment get the result.
            // The event is posted before re-queueing, once for each failed attempt.
            EventBus.getDefault().post(ReportSent(hashCode(), false))
            ApiV2Client.instance.exec.execute(this, 1000 + priority)  // Add with delay in flashQueue
        } else{
            if(response.responseCode == ResponseCode.OK.ordinal){
                EventBus.getDefault().post(ReportSent(hashCode(), true))
                FlowManager.getModelAdapter(QueueRequest::class.java).delete(request, FlowManager.getWritableDatabaseForTable(QueueRequest::class.java))
            } else if (response.responseCode == ResponseCode.SESSION_EXPIRED.ordinal) {  // Repeat without pause
                GetSessionRunnable().run()
                ApiV2Client.instance.exec.execute(this, priority)
            }
        }
    }
}
