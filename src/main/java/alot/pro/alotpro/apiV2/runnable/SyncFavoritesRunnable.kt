/*
 * Sends the user's favourite-project changes to the API as a queued job, or asks for the full
 * favourites list when there are none. Each run saves its own QueueRequest row, posts a sticky
 * SyncStarted and blocks on sendAndWait. It then requeues itself, refreshes the session, or
 * reconciles the returned id-to-version pairs with locally stored favourites before posting
 * SyncFinishedEvent.
 */
package alot.pro.alotpro.apiV2.runnable

import alot.pro.alotpro.apiV2.ApiV2Client
import alot.pro.alotpro.apiV2.events.SyncFinishedEvent
import alot.pro.alotpro.apiV2.events.SyncStarted
import alot.pro.alotpro.apiV2.method.Action
import alot.pro.alotpro.apiV2.method.Request
import alot.pro.alotpro.apiV2.method.SyncFavorites
import alot.pro.alotpro.apiV2.response.SyncFavoritesResponse
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.db.Project
import alot.pro.alotpro.data.db.QueueRequest
import alot.pro.alotpro.enums.ResponseCode
import com.google.gson.Gson
import com.raizlabs.android.dbflow.kotlinextensions.delete
import com.raizlabs.android.dbflow.kotlinextensions.save
import org.greenrobot.eventbus.EventBus

class SyncFavoritesRunnable : QueueRunnable {

    private val  itemsAdded  : ArrayList<Long> = arrayListOf()
    private val  itemsRemoved: ArrayList<Long> = arrayListOf()

    enum class Type { GET, ADD, REMOVE }

    constructor()

    constructor(itemsAdded: List<Long>, itemsRemoved: List<Long>) {
        this.itemsAdded.addAll(itemsAdded)
        this.itemsRemoved.addAll(itemsRemoved)
    }

    /**
     * Added ids take precedence, so a job built with both lists reports ADD. GET applies only when
     * both lists are empty.
     */
    private fun getType(): Type {
        return when {
            itemsAdded  .isNotEmpty() -> Type.ADD
            itemsRemoved.isNotEmpty() -> Type.REMOVE
            else                      -> Type.GET
        }
    }

    /**
     * GET is 21, ADD 22 and REMOVE 23. A retry after no response is scheduled 1000 higher, for
     * example 1022 for ADD.
     */
    override val priority: Long get() {
        return when {
            this.getType() == Type.ADD    -> 22
            this.getType() == Type.REMOVE -> 23
            else                          -> 21
        }
    }

    override val request: QueueRequest get() {
        // Gson serializes this object, so the stored JSON carries the itemsAdded and itemsRemoved
        // lists.
        return QueueRequest(this.priority, Gson().toJson(this), Action.ApiAction.syncFavorites)
    }

    override fun run() {

        // Only a plain GET is skipped for a logged-out user. The itemsAdded check is already
        // implied by Type.GET.
        if (this.getType() == Type.GET && itemsAdded.isEmpty() && !Prefs.isLoggedIn) {
            return
        }

        val req = this.request

        // The row is saved before sending and deleted only once some response arrives.
        req.save()
        EventBus.getDefault().postSticky(SyncStarted())

        val jr = Request.createJsonRequest(SyncFavorites(itemsAdded, itemsRemoved))

        val response = ApiV2Client.getInstance().sendAndWait(jr, SyncFavoritesResponse::class.java)

        // no response: queue a retry
        if (response == null) {
            // Returns without deleting the row saved above.
            ApiV2Client.getInstance().exec.execute(this, 1000 + this.priority)
            return
        }

        val reqDel = this.request
        reqDel.delete()

        if (response.responseCode == ResponseCode.OK.ordinal) {

            val pairs = (response as SyncFavoritesResponse).pairs

            if (pairs != null) {

                val favouritesLocal: Map<Long, Int> = Project.getStoredFavouriteProjects().map { project -> project.internalId to project.updateVersion }.toMap()
                val favouritesSync = pairs

                // favourites that are missing locally or have a different version
                val toUpdate = favouritesSync.filter { favouritesLocal[it.key] != it.value }.keys.toList()

                if (this.getType() === Type.GET) {

                    // Pruning happens only for GET. In the example above, 7 is absent from the
                    // server map and is marked gone.
                    val toRemove = favouritesLocal.filter { !favouritesSync.containsKey(it.key) }.keys.toList()

                    toRemove.forEach { id -> Project.setProjectGoneLocally(Project.findById(id)) }
                }

                if (toUpdate.isNotEmpty()) {
                    // Returns before posting SyncFinishedEvent, so this path never posts it here.
                    ApiV2Client.getInstance().getProjects(toUpdate)
                    return
                }

            }

            EventBus.getDefault().postSticky(SyncFinishedEvent())

        } else if (response.responseCode == ResponseCode.SESSION_EXPIRED.ordinal) {
            // The session is refreshed synchronously, then the same job is requeued at its normal
            // priority. Other response codes end with the row already deleted and no finish event.
            GetSessionRunnable().run()
            ApiV2Client.getInstance().exec.execute(this, this.priority)
        }
    }
}
