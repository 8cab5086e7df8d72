/*
 * Sends a SaveUserInfo payload to the API and reports the outcome through sticky SaveUserInfoSent
 * events, which EventBus keeps for subscribers that register later. run first stores its
 * QueueRequest, then blocks on sendAndWait. OK deletes the row and posts success, and
 * SESSION_EXPIRED refreshes the session and re-queues. FIELDS_NOT_VALIDATED posts failure with the
 * server's errors, and a null result posts failure and re-queues.
 */
package alot.pro.alotpro.apiV2.runnable

import alot.pro.alotpro.apiV2.ApiV2Client
import alot.pro.alotpro.apiV2.events.SaveUserInfoSent
import alot.pro.alotpro.apiV2.method.Action
import alot.pro.alotpro.apiV2.method.Request
import alot.pro.alotpro.apiV2.method.SaveUserInfo
import alot.pro.alotpro.apiV2.response.SaveUserInfoResponse
import alot.pro.alotpro.data.db.QueueRequest
import alot.pro.alotpro.enums.ResponseCode

import com.google.gson.Gson
import com.raizlabs.android.dbflow.config.FlowManager

import org.greenrobot.eventbus.EventBus

/**
 * Sends saveUserInfo to Api and return the result wrapped to SaveUserInfoSent
 * */

class SaveUserInfoRunnable(private val saveUserInfo: SaveUserInfo) : QueueRunnable {
    /**
     * This has a backing field, so unlike the getter-only priorities the value 170 is also written
     * into the Gson JSON of request.
     */
    override val priority: Long = 170

    override val request: QueueRequest
        get() = QueueRequest(priority, Gson().toJson(this), Action.ApiAction.saveUserInfo)

    override fun run() {
        FlowManager.getModelAdapter(QueueRequest::class.java).save(request, FlowManager.getWritableDatabaseForTable(QueueRequest::class.java))
        val apiRequest = Request.createJsonRequest(saveUserInfo)
        val response = ApiV2Client.instance.sendAndWait(apiRequest, SaveUserInfoResponse::class.java)

        if (response == null){
            // hashCode is not overridden here, so it stays the same across retries of this
            // instance and lets listeners match the events.
            EventBus.getDefault().postSticky(SaveUserInfoSent(hashCode(), false))
            ApiV2Client.instance.exec.execute(this, priority)
        } else{
            if (response.responseCode == ResponseCode.OK.ordinal) {
                FlowManager.getModelAdapter(QueueRequest::class.java).delete(request, FlowManager.getWritableDatabaseForTable(QueueRequest::class.java))
                EventBus.getDefault().postSticky(SaveUserInfoSent(hashCode(), true))
            } else if (response.responseCode == ResponseCode.SESSION_EXPIRED.ordinal) {  // Repeat without pause
                GetSessionRunnable().run()
                ApiV2Client.instance.exec.execute(this, priority)
            } else if (response.responseCode == ResponseCode.FIELDS_NOT_VALIDATED.ordinal) {
                EventBus.getDefault().postSticky(SaveUserInfoSent(hashCode(), false, response.errors))
            }
        }
    }
}
