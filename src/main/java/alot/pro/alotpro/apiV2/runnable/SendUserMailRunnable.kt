/*
 * Sends the user's mail address to the API and posts no events, so callers learn nothing of the
 * outcome. The stored QueueRequest is removed only after an OK. A null result re-queues with 1090
 * (1000 + 90), SESSION_EXPIRED refreshes the session and re-queues at 90, and any other code
 * leaves the row stored with no retry.
 */
package alot.pro.alotpro.apiV2.runnable

import alot.pro.alotpro.apiV2.ApiV2Client
import alot.pro.alotpro.apiV2.method.Action
import alot.pro.alotpro.apiV2.method.Request
import alot.pro.alotpro.apiV2.method.SendUserMail
import alot.pro.alotpro.apiV2.response.SendUserMailResponse
import alot.pro.alotpro.data.db.QueueRequest
import alot.pro.alotpro.enums.ResponseCode

import com.google.gson.Gson
import com.raizlabs.android.dbflow.config.FlowManager

/**
 * Sends the user's mail to the API
 * */

class SendUserMailRunnable(private val mail: String) : QueueRunnable {
    override val priority: Long
        get() = 90

    override val request: QueueRequest
        get() = QueueRequest(priority, Gson().toJson(this), Action.ApiAction.sendUserMail)

    override fun run() {
        FlowManager.getModelAdapter(QueueRequest::class.java).save(request, FlowManager.getWritableDatabaseForTable(QueueRequest::class.java))
        val apiRequest = Request.createJsonRequest(SendUserMail(mail))
        val response = ApiV2Client.instance.sendAndWait(apiRequest, SendUserMailResponse::class.java)

        if (response == null){
            ApiV2Client.instance.exec.execute(this, 1000 + priority)  // Add with delay in flashQueue
        } else{
            if(response.responseCode == ResponseCode.OK.ordinal){
                FlowManager.getModelAdapter(QueueRequest::class.java).delete(request, FlowManager.getWritableDatabaseForTable(QueueRequest::class.java))
            } else if (response.responseCode == ResponseCode.SESSION_EXPIRED.ordinal) {  // Repeat without pause
                // GetSessionRunnable runs on this thread, so it completes before this instance is
                // handed back to exec.
                GetSessionRunnable().run()
                ApiV2Client.instance.exec.execute(this, priority)
            }
        }
    }
}
