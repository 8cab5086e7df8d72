/*
 * Drives one favourite's note through add, edit and delete in the UI, and checks each step twice:
 * in the row's NotesContainer and in the server's stored JSON for that favourite. A right swipe on
 * the deck's top card makes the project a favourite. The test then uses the first row on the first
 * page of the favourites tab. Every edit goes through write, which waits for the request queue
 * before returning. A final favourites sync from the server shows that the delete is not undone by
 * fresh server data.
 */
package alot.pro.alotpro

import alot.pro.alotpro.RegisteredMain.waitFor
import alot.pro.alotpro.apiV2.ApiV2Client
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.db.Note
import alot.pro.alotpro.data.db.Project
import alot.pro.alotpro.ui.view.NotesContainer
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ResourceIds
import app.feed.FavouriteProjectsFragment
import app.text.swipe
import com.afollestad.materialdialogs.MaterialDialog
import com.google.gson.JsonParser
import com.yuyakaido.android.cardstackview.Direction
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * A note added to a favourite through its row shows in the row and reaches the stand-in; edited, both show the new
 * text; deleted from its dialog, it leaves the row and the stand-in, and the next favourites sync keeps it gone.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class FavouriteNotesTest {
    @get:Rule val server = StandInServer()

    /**
     * Returns null until the server holds the favourite, which is why the test waits for non-null
     * after the swipe. Entries whose isService is true are dropped, so only user-written
     * descriptions are compared with the shown list.
     */
    private fun heldNotes(id: Long) = server.server.favouriteJson(Prefs.userId, id)
        ?.let { JsonParser.parseString(it).asJsonObject.getAsJsonArray("notes").map { n -> n.asJsonObject } }
        ?.filter { !it.get("isService").asBoolean }?.map { it.get("description").asString }

    /** Types [text] into the open note dialog and taps done. */
    private fun write(text: String) {
        // Takes the latest dialog Robolectric has recorded, so the note dialog must have been
        // opened just before this call.
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        (dialog.findViewById(R.id.note_editor) as EditText).setText(text)
        dialog.findViewById(R.id.note_toolbar_done).performClick()
        // Draining the queue here keeps the following assertions from racing the app's note
        // request.
        RegisteredMain.waitForRequests()
    }

    @Test
    fun noteAddedEditedAndDeletedShowsAndIsHeld() {
        val activity = RegisteredMain.start()
        // Read before the swipe, so it names the card that becomes the favourite.
        val id = RegisteredMain.deck(activity).getItem(0)!!.internalId
        RegisteredMain.deckView(activity).swipe(Direction.Right)
        waitFor { heldNotes(id) != null }
        // Tab 3 shows the fragment tagged favourite_projects_fragment, which is looked up next.
        activity.navigation.selectTab(3)
        RegisteredMain.idle()
        // The host holds several FavouriteProjectsFragment pages, and only the one with page 0
        // carries the new favourite's row.
        val page = activity.supportFragmentManager.findFragmentByTag("favourite_projects_fragment")!!.childFragmentManager.fragments
            .filterIsInstance<FavouriteProjectsFragment>().first { it.page == 0 }
        val list = page.requireView().findViewById<RecyclerView>(ResourceIds.projectsRecycler)
        // The row exists only after the looper has run layout, so it is polled for rather than
        // read at once.
        waitFor { list.findViewHolderForAdapterPosition(0) != null }
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        val notes = row.findViewById<NotesContainer>(ResourceIds.notesContainer)
        // Reads the container's children on every call, so it reflects notes added or removed
        // after this point.
        fun shown() = (0 until notes.childCount).map { notes.getChildAt(it).findViewById<TextView>(R.id.note_item_description).text.toString() }

        // A tap on the title area opens an empty note dialog, which write then fills.
        row.findViewById<View>(ResourceIds.titleArea).performClick()
        write("call the client")
        assertEquals(listOf("call the client"), shown())
        waitFor { heldNotes(id) == listOf("call the client") }

        // Tapping the existing note reopens the dialog on it, so write replaces its text; the
        // one-element list shows that no second note was added.
        notes.getChildAt(0).findViewById<View>(R.id.noteItemContent).performClick()
        write("client called")
        assertEquals(listOf("client called"), shown())
        waitFor { heldNotes(id) == listOf("client called") }

        notes.getChildAt(0).findViewById<View>(R.id.noteItemContent).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).findViewById(R.id.note_toolbar_delete).performClick()
        waitFor { notes.childCount == 0 }
        waitFor { heldNotes(id) == emptyList<String>() }
        // Pulling favourites from the server afterwards checks that the local database, not only
        // the view, ends without user notes.
        ApiV2Client.getInstance().syncFavoritesGetFromServer()
        RegisteredMain.waitForRequests()
        // findById is not null-checked, so the favourite's record must still exist locally after
        // the sync.
        assertEquals(emptyList<Note>(), Project.findById(id).notes.filter { !it.isService })
    }
}
