/*
 * Sends the deadline in days for a favorite project and wraps the call in sticky SyncStarted and
 * SyncFinishedEvent events. The id passed to the constructor is used only to load the Project. The
 * API receives the project's internalId, and on OK the updateVersion from the response is saved
 * into that Project.
 */
package alot.pro.alotpro.apiV2.runnable

import alot.pro.alotpro.apiV2.ApiV2Client
import alot.pro.alotpro.apiV2.events.SyncFinishedEvent
import alot.pro.alotpro.apiV2.events.SyncStarted
import alot.pro.alotpro.apiV2.method.Action
import alot.pro.alotpro.apiV2.method.Request
import alot.pro.alotpro.apiV2.method.SetFavoriteDeadline
import alot.pro.alotpro.apiV2.response.SetFavoriteDeadlineResponse
import alot.pro.alotpro.data.db.Project
import alot.pro.alotpro.data.db.QueueRequest
import alot.pro.alotpro.enums.ResponseCode

import com.google.gson.Gson
import com.raizlabs.android.dbflow.config.FlowManager

import org.greenrobot.eventbus.EventBus

/**
 * Sends the favorite project's deadline to the API
 * */

class SetFavoriteDeadlineRunnable(private val projectId: Long, private val deadlineDays: Int) : QueueRunnable {
    override var priority: Long = 27

    override val request: QueueRequest
        get() = QueueRequest(priority, Gson().toJson(this), Action.ApiAction.setFavoriteDeadline)

    override fun run() {
        // An unknown id ends the run before anything is stored or any event is posted.
        val project = Project.findById(projectId) ?: return

        FlowManager.getModelAdapter(QueueRequest::class.java).save(request, FlowManager.getWritableDatabaseForTable(QueueRequest::class.java))

        EventBus.getDefault().postSticky(SyncStarted())
        var apiRequest = Request.createJsonRequest(SetFavoriteDeadline(project.internalId, deadlineDays))
        var response = ApiV2Client.instance.sendAndWait(apiRequest, SetFavoriteDeadlineResponse::class.java)

        // On this path SyncStarted stays posted with no SyncFinishedEvent. With priority 27 the
        // value passed is 1027.
        if (response == null){
            ApiV2Client.instance.exec.execute(this, 1000 + priority)  // Add with delay in flashQueue
            return
        }
        // Any non-null response removes the stored row before the code is examined, so a retry
        // below stores it again at the start of its next run.
        FlowManager.getModelAdapter(QueueRequest::class.java).delete(request, FlowManager.getWritableDatabaseForTable(QueueRequest::class.java))

        when(response.responseCode){
            ResponseCode.OK.ordinal -> {
                EventBus.getDefault().postSticky(SyncFinishedEvent())
                // An OK response must carry updateVersion; if it is null, this throws
                // NullPointerException.
                project.updateVersion = response.updateVersion!!
                project.save()
            }
            ResponseCode.FAVORITE_PROJECT_NOT_EXIST.ordinal -> {
                // Calls syncFavoritesItemAdded with the project's internalId, then re-queues this
                // runnable at 27.
                ApiV2Client.instance.syncFavoritesItemAdded(project.internalId)
                ApiV2Client.instance.exec.execute(this, priority)
            }
            ResponseCode.SESSION_EXPIRED.ordinal -> {
                GetSessionRunnable().run()
                ApiV2Client.instance.exec.execute(this, priority)
            }
        }

        FlowManager.getModelAdapter(QueueRequest::class.java).delete(request, FlowManager.getWritableDatabaseForTable(QueueRequest::class.java))
    }
}
