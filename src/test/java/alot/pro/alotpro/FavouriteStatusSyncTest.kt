/*
 * Checks that a favourite status change made while the server is paused is kept as a QueueRequest
 * and delivered after resume. The project becomes a favourite by a right swipe, and its row is
 * found on the first page of the favourites tab. The queue is drained before the pause, so the
 * status request is the only thing that can be pending. The tap on the status text should move the
 * server's stored value from "none" to "submitted" once it listens again.
 */
package alot.pro.alotpro

import alot.pro.alotpro.RegisteredMain.waitFor
import alot.pro.alotpro.apiV2.method.Action
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.db.QueueRequest
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ResourceIds
import app.feed.FavouriteProjectsFragment
import app.text.swipe
import com.google.gson.JsonParser
import com.yuyakaido.android.cardstackview.Direction
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A favourite's status changed while the stand-in server is down waits in the request queue and reaches the server
 * once it listens again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class FavouriteStatusSyncTest {
    @get:Rule val server = StandInServer()

    /**
     * Null until the server holds the favourite, so the wait below also covers the swipe's
     * request.
     */
    private fun heldStatus(id: Long) =
        server.server.favouriteJson(Prefs.userId, id)?.let { JsonParser.parseString(it).asJsonObject.get("favoriteStatus").asString }

    @Test
    fun statusChangedWhileServerDownReachesItLater() {
        val activity = RegisteredMain.start()
        val id = RegisteredMain.deck(activity).getItem(0)!!.internalId
        RegisteredMain.deckView(activity).swipe(Direction.Right)
        waitFor { heldStatus(id) == "none" }
        activity.navigation.selectTab(3)
        RegisteredMain.idle()
        val page = activity.supportFragmentManager.findFragmentByTag("favourite_projects_fragment")!!.childFragmentManager.fragments
            .filterIsInstance<FavouriteProjectsFragment>().first { it.page == 0 }
        val list = page.requireView().findViewById<RecyclerView>(ResourceIds.projectsRecycler)
        waitFor { list.findViewHolderForAdapterPosition(0) != null }
        RegisteredMain.waitForRequests()

        server.server.pause()
        // Tapped while paused: the request cannot be delivered and has to stay in the queue.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.statusText).performClick()
        waitFor { QueueRequest.getAll().any { it.action == Action.ApiAction.setFavoriteStatus } }
        // The server still reports the old value, so nothing has reached it yet.
        assertEquals("none", heldStatus(id))

        server.server.resume()
        // The new value is polled for, because delivery happens on the queue's own schedule after
        // resume.
        waitFor { heldStatus(id) == "submitted" }
        // The queue entry has to go once the request is delivered; a leftover entry would mean a
        // repeat send.
        waitFor { QueueRequest.getAll().none { it.action == Action.ApiAction.setFavoriteStatus } }
    }
}
