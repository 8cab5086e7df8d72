package alot.pro.alotpro

import alot.pro.alotpro.RegisteredMain.waitFor
import alot.pro.alotpro.data.db.Project
import android.view.View
import android.widget.TextView
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import app.text.swipe
import com.yuyakaido.android.cardstackview.CardStackLayoutManager
import com.yuyakaido.android.cardstackview.Direction
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The new-projects deck of a registered user: getNew fills it with the filter's projects only, a left swipe hides
 * the top one, a right swipe makes the next a favourite (counted on the favourites badge), undo brings that card back
 * as visible and uncounts it, and leaving the tab and coming back keeps the unswiped cards.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class NewProjectsDeckTest {
    @get:Rule val server = StandInServer()

    @Test
    fun swipeLeftHidesRightFavouritesUndoRestores() {
        val activity = RegisteredMain.start()
        val deck = RegisteredMain.deckView(activity)
        val manager = deck.layoutManager as CardStackLayoutManager
        val adapter = RegisteredMain.deck(activity)
        val ids = adapter.data.filter { it.itemType == 0 }.map { it.internalId }
        assertEquals("only the filter's projects (WEB on the three sites)", setOf(1001L, 1005L, 1020L), ids.toSet())

        val first = adapter.getItem(0)!!
        deck.swipe(Direction.Left)
        waitFor { manager.topPosition == 1 }
        assertEquals(Project.Visibility.gone, Project.findById(first.internalId)!!.visibility)

        val second = adapter.getItem(1)!!
        deck.swipe(Direction.Right)
        waitFor { manager.topPosition == 2 }
        assertEquals(Project.Visibility.favorite, Project.findById(second.internalId)!!.visibility)
        RegisteredMain.waitForRequests()
        // the bar rebuilds its views on each badge change
        val favBadge = { activity.findViewById<AHBottomNavigation>(R.id.mainBottomNavigation).getViewAtPosition(3)
            .findViewById<TextView>(R.id.bottom_navigation_notification).text.toString() }
        waitFor { favBadge() == "1" }

        activity.supportFragmentManager.findFragmentByTag("new_projects_fragment")!!.requireView()
            .findViewById<View>(ViewIds.undoButton).performClick()
        RegisteredMain.idle()
        assertEquals("undo puts the favourited card back on top", 1, manager.topPosition)
        assertEquals(Project.Visibility.visible, Project.findById(second.internalId)!!.visibility)
        waitFor { favBadge() == "" }

        activity.navigation.selectTab(0)
        RegisteredMain.idle()
        activity.navigation.selectTab(1)
        RegisteredMain.idle()
        waitFor { RegisteredMain.deck(activity).data.isNotEmpty() }
        assertEquals("the unswiped cards are back", ids.toSet() - first.internalId,
            RegisteredMain.deck(activity).data.filter { it.itemType == 0 }.map { it.internalId }.toSet())
    }
}
