/*
 * Sends one add, edit or delete of a project note to the server and keeps it in a persistent queue
 * until an answer arrives. run first checks that the project exists locally, stores a QueueRequest
 * holding this runnable as JSON, posts a sticky SyncStarted and sends the change. Any response
 * removes the stored entry; OK saves the server's update version into the project. A missing
 * favorite project or note is re-created on the server before requeueing, and an expired session
 * is refreshed first. A null response requeues at a much larger priority value.
 */
package alot.pro.alotpro.apiV2.runnable

import alot.pro.alotpro.apiV2.ApiV2Client
import alot.pro.alotpro.apiV2.events.SyncFinishedEvent
import alot.pro.alotpro.apiV2.events.SyncStarted
import alot.pro.alotpro.apiV2.method.Action
import alot.pro.alotpro.apiV2.method.ControlNotes
import alot.pro.alotpro.apiV2.method.Request
import alot.pro.alotpro.apiV2.response.ControlNotesResponse
import alot.pro.alotpro.data.db.Note
import alot.pro.alotpro.data.db.Project
import alot.pro.alotpro.data.db.QueueRequest
import alot.pro.alotpro.enums.ResponseCode
import com.google.gson.Gson
import com.raizlabs.android.dbflow.config.FlowManager
import org.greenrobot.eventbus.EventBus

class ControlNotesRunnable(private var note: Note, val type: ControlNotes.Type, val projectId: Long) : QueueRunnable {

    override var priority: Long = 30
        get() {
        // Add is 28, edit 29, delete 30. request and the retries use this value, not the
        // priority field.
        return when (type) {
            ControlNotes.Type.add -> 28L
            ControlNotes.Type.edit -> 29L
            ControlNotes.Type.delete -> 30L
        }
    }

    override val request: QueueRequest get() {
        // Each access builds a new QueueRequest whose payload is this runnable's own fields
        // serialized by Gson.
        return QueueRequest(priority, Gson().toJson(this@ControlNotesRunnable), Action.ApiAction.controlNotes)
    }

    override fun run() {

        // If the project is gone locally, nothing is queued or sent.
        val project = Project.findById(projectId) ?: return

        // The request stays queued until the server has answered
        with(FlowManager.getWritableDatabaseForTable(QueueRequest::class.java)) {
            FlowManager.getModelAdapter(QueueRequest::class.java).save(this@ControlNotesRunnable.request, this)
        }

        // Sticky, so subscribers registered later still receive the start of the sync.
        EventBus.getDefault().postSticky(SyncStarted())

        // The server payload uses the note's own projectId; the constructor's projectId is used
        // only for the local lookup and for re-adding the note.
        val controlNotes = ControlNotes(note.projectId, note.createdDate, note.isService, type, note.description)
        val request = Request.createJsonRequest(controlNotes)
        val response = ApiV2Client.getInstance().sendAndWait(request, ControlNotesResponse::class.java)

        if (response == null) {
            // Offset by 1000: an add retried after a failed send goes in at 1028, an edit at 1029.
            ApiV2Client.getInstance().exec.execute(this, 1000 + priority)
            return
        } else {
            with(FlowManager.getWritableDatabaseForTable(QueueRequest::class.java)) {
                // The entry is deleted for every response, including codes with no branch below.
                FlowManager.getModelAdapter(QueueRequest::class.java).delete(this@ControlNotesRunnable.request, this)
            }
        }

        when {
            response.responseCode == ResponseCode.OK.ordinal -> {
                EventBus.getDefault().postSticky(SyncFinishedEvent())
                // OK must carry an updateVersion; !! throws otherwise, after SyncFinishedEvent has
                // already been posted.
                project.updateVersion = response.updateVersion!!
                project.save()
            }

            response.responseCode == ResponseCode.FAVORITE_PROJECT_NOT_EXIST.ordinal -> {
                ApiV2Client.getInstance().syncFavoritesItemAdded(project.internalId)
                // The next run saves the queue entry again before resending.
                ApiV2Client.getInstance().exec.execute(this, priority)
            }

            response.responseCode == ResponseCode.FAVORITE_NOTE_NOT_EXIST.ordinal -> {
                ApiV2Client.getInstance().addNote(note, projectId)
                ApiV2Client.getInstance().exec.execute(this, priority)
            }

            response.responseCode == ResponseCode.SESSION_EXPIRED.ordinal -> {
                GetSessionRunnable().run()
                ApiV2Client.getInstance().exec.execute(this, priority)
            }
        }
    }
}
