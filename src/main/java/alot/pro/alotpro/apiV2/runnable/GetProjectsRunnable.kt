/*
 * Downloads the projects with the given ids and stores them locally, keeping the pending call
 * persisted as a QueueRequest while it is in flight. The runnable serializes itself with Gson into
 * that row and saves it before sending. With no reply it retries at a raised priority and leaves
 * the row in place. Once a reply arrives the row is deleted. On OK, favorite projects get their
 * notes replaced, every project is saved, and a sticky SyncFinishedEvent carries the stored
 * favorites.
 */
package alot.pro.alotpro.apiV2.runnable

import alot.pro.alotpro.apiV2.ApiV2Client
import alot.pro.alotpro.apiV2.events.SyncFinishedEvent
import alot.pro.alotpro.apiV2.events.SyncStarted
import alot.pro.alotpro.apiV2.method.Action
import alot.pro.alotpro.apiV2.method.GetProjects
import alot.pro.alotpro.apiV2.method.Request
import alot.pro.alotpro.apiV2.response.GetProjectsResponse
import alot.pro.alotpro.data.db.Note
import alot.pro.alotpro.data.db.Project
import alot.pro.alotpro.data.db.QueueRequest
import alot.pro.alotpro.enums.FavoriteStatus
import alot.pro.alotpro.enums.ResponseCode
import com.google.gson.Gson
import com.raizlabs.android.dbflow.config.FlowManager
import org.greenrobot.eventbus.EventBus

class GetProjectsRunnable(private var ids: MutableList<Long>, private var isRestored: Boolean) : QueueRunnable {

    /**
     * The getter clamps the value to at least 24, so a stored 10 reads as 24.
     */
    override var priority: Long = 25L
        get() = maxOf(24L, field)

    /**
     * Built anew on each read from the current priority and a Gson serialization of this
     * runnable's fields.
     */
    override val request: QueueRequest
        get() = QueueRequest(priority, Gson().toJson(this), Action.ApiAction.getProjects)

    override fun run() {
        val req = request
        FlowManager.getModelAdapter(QueueRequest::class.java).save(req, FlowManager.getWritableDatabaseForTable(QueueRequest::class.java))
        EventBus.getDefault().postSticky(SyncStarted())
        val request = Request.createJsonRequest(GetProjects(ids))
        val response = ApiV2Client.getInstance().sendAndWait(request, GetProjectsResponse::class.java)

        if (response == null) {
            // A null reply keeps the saved row and requeues at priority plus 1000, so 25 is queued
            // as 1025; the field itself is not changed.
            ApiV2Client.getInstance().exec.execute(this, priority + 1000)
            return
        }

        FlowManager.getModelAdapter<QueueRequest>(QueueRequest::class.java).delete(this.request, FlowManager.getWritableDatabaseForTable(QueueRequest::class.java))

        if (response.responseCode == ResponseCode.OK.ordinal) {

            for (p in response.items) {
                if (p.isFavorite) {
                    p.visibility = Project.Visibility.favorite
                    // A favorite project's existing notes are removed before its downloaded notes
                    // are relinked to its internalId and saved.
                    Project.removeProjectNotes(p)
                    p.notes.forEach {
                        it.projectId = p.internalId
                        it.save()
                    }
                }
                p.save()

                // For a restore, each saved project also gets a status-changed note with
                // FavoriteStatus.none.
                if (isRestored){
                    Note.addStatusChangedNote(p.internalId, FavoriteStatus.none, true)
                }
            }

            EventBus.getDefault().postSticky(SyncFinishedEvent(Project.getStoredFavouriteProjects()))
        } else if (response.responseCode == ResponseCode.SESSION_EXPIRED.ordinal) {
            //renew session
            GetSessionRunnable().run()
            // The session is renewed synchronously before the resubmit at the same priority.
            ApiV2Client.getInstance().exec.execute(this, priority)
        }
        FlowManager.getModelAdapter<QueueRequest>(QueueRequest::class.java).delete(this.request, FlowManager.getWritableDatabaseForTable(QueueRequest::class.java))
    }
}
