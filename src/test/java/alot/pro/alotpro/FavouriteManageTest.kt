/*
 * Walks one project from the deck through deletion and restore into favourites. It then checks the
 * favourites tab's badge and "all" list and the first status step, reading the results from the
 * stored Project records.
 */
package alot.pro.alotpro

import alot.pro.alotpro.RegisteredMain.waitFor
import alot.pro.alotpro.data.db.Project
import alot.pro.alotpro.enums.FavoriteStatus
import alot.pro.alotpro.ui.activity.DeletedProjectsActivity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ResourceIds
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import app.feed.FavouriteProjectsFragment
import app.text.swipe
import com.yuyakaido.android.cardstackview.Direction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A project swiped away is restored from the deleted projects into favourites; the favourites tab counts it on its
 * badge and its "all" page lists it, and a tap on its status moves it on to submitted with a status note.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class FavouriteManageTest {
    @get:Rule val server = StandInServer()

    @Test
    fun deletedProjectRestoredToFavouritesThenStatusTapSubmits() {
        val activity = RegisteredMain.start()
        val id = RegisteredMain.deck(activity).getItem(0)!!.internalId
        RegisteredMain.deckView(activity).swipe(Direction.Left)
        // A left swipe hides the card, and the stored project's visibility turns to gone.
        waitFor { Project.findById(id)?.visibility == Project.Visibility.gone }

        val deleted = Robolectric.buildActivity(DeletedProjectsActivity::class.java).setup().get()
        val deletedList = deleted.findViewById<RecyclerView>(R.id.projectsList)
        waitFor { deletedList.findViewHolderForAdapterPosition(0) != null }
        // The only row in the deleted list is the swiped project, and toFavBtn restores it. The
        // wait on the favorite visibility shows that the change reached the stored record.
        deletedList.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.toFavBtn).performClick()
        waitFor { Project.findById(id)?.visibility == Project.Visibility.favorite }

        activity.navigation.selectTab(3)
        RegisteredMain.idle()
        // Position 3 is the favourites tab that was just selected. Its notification text counts
        // favourites, here the single restored one.
        val badge = activity.findViewById<AHBottomNavigation>(R.id.mainBottomNavigation).getViewAtPosition(3)
        assertEquals("the restored favourite is counted", "1", badge.findViewById<TextView>(R.id.bottom_navigation_notification).text.toString())
        val page = activity.supportFragmentManager.findFragmentByTag("favourite_projects_fragment")!!.childFragmentManager.fragments
            .filterIsInstance<FavouriteProjectsFragment>().first { it.page == 0 }
        val list = page.requireView().findViewById<RecyclerView>(ResourceIds.projectsRecycler)
        waitFor { list.findViewHolderForAdapterPosition(0) != null }
        // The notes are counted before the tap, so the check below sees the note that the status
        // change adds.
        val notesBefore = Project.findById(id)!!.notes.size
        // One tap on the status moves the favourite one step forward, here to submitted.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.statusText).performClick()
        RegisteredMain.idle()
        val stored = Project.findById(id)!!
        assertEquals(FavoriteStatus.submitted, stored.status)
        assertTrue("a status note is added", stored.notes.size > notesBefore)
    }
}
