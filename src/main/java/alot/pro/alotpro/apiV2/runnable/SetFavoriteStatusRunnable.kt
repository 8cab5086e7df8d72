/*
 * Pushes a stored project's favorite status to the server as a queued job. The job saves itself as
 * a QueueRequest, posts a sticky SyncStarted and sends SetFavoriteStatus with the project's
 * internalId and status. A missing answer re-enqueues the same instance at priority plus 1000, so
 * 26 becomes 1026. On FAVORITE_PROJECT_NOT_EXIST the project is first passed to
 * syncFavoritesItemAdded, and on SESSION_EXPIRED the session is renewed; both cases then
 * re-enqueue at 26. SyncFinishedEvent is posted only on OK.
 */
package alot.pro.alotpro.apiV2.runnable

import alot.pro.alotpro.apiV2.ApiV2Client
import alot.pro.alotpro.apiV2.events.SyncFinishedEvent
import alot.pro.alotpro.apiV2.events.SyncStarted
import alot.pro.alotpro.apiV2.method.Action
import alot.pro.alotpro.apiV2.method.Request
import alot.pro.alotpro.apiV2.method.SetFavoriteStatus
import alot.pro.alotpro.apiV2.response.SetFavoriteStatusResponse
import alot.pro.alotpro.data.db.Project
import alot.pro.alotpro.data.db.QueueRequest
import alot.pro.alotpro.enums.ResponseCode
import com.google.gson.Gson
import com.raizlabs.android.dbflow.config.FlowManager
import org.greenrobot.eventbus.EventBus

class SetFavoriteStatusRunnable(
    private val projectId: Long,
) : QueueRunnable {

    /**
     * Built fresh on each read from the Gson JSON of this object; priority has a backing field
     * here, so it is written into that JSON.
     */
    override val request get() = QueueRequest(priority, Gson().toJson(this), Action.ApiAction.setFavoriteStatus)

    override var priority: Long = 26L

    override fun run() {

        // If the project no longer exists locally, the job ends before anything is saved, posted
        // or sent.
        val project = Project.findById(projectId) ?: return
        FlowManager.getModelAdapter(QueueRequest::class.java)
            .save(this@SetFavoriteStatusRunnable.request, FlowManager.getWritableDatabaseForTable(QueueRequest::class.java))

        EventBus.getDefault().postSticky((SyncStarted()))

        val request = Request.createJsonRequest(
            methodData = SetFavoriteStatus(
                projectId = project.internalId,
                favoriteStatus = project.status,
            )
        )

        val response = ApiV2Client.instance.sendAndWait(
            request,
            SetFavoriteStatusResponse::class.java
        ) ?: run {

            // No answer: retry later with a lower priority
            ApiV2Client.instance.exec.execute(this, priority + 1000)
            return
        }

        FlowManager.getModelAdapter(QueueRequest::class.java)
            .delete(this@SetFavoriteStatusRunnable.request, FlowManager.getWritableDatabaseForTable(QueueRequest::class.java))

        if (response.responseCode == ResponseCode.OK.ordinal) {

            EventBus.getDefault().postSticky(SyncFinishedEvent())

            // The local project keeps the updateVersion the server returned for this change.
            project.updateVersion = response.updateVersion!!
            project.save()

        } else if (response.responseCode == ResponseCode.FAVORITE_PROJECT_NOT_EXIST.ordinal) {
            ApiV2Client.instance.syncFavoritesItemAdded(project.internalId)
            ApiV2Client.instance.exec.execute(this, priority)
        } else if (response.responseCode == ResponseCode.SESSION_EXPIRED.ordinal) {
            GetSessionRunnable().run()
            ApiV2Client.instance.exec.execute(this, priority)
        }

        FlowManager.getModelAdapter(QueueRequest::class.java)
            .delete(this@SetFavoriteStatusRunnable.request, FlowManager.getWritableDatabaseForTable(QueueRequest::class.java))
    }
}
