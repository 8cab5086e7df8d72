/*
 * Changes the user's category filter through FilterSettingsActivity, then checks Prefs, the
 * server's user record and the main deck. chooseCategories starts the settings screen for a result
 * and builds it from the recorded intent. It ticks exactly the chosen subcategories, taps done,
 * and passes the result back to MainActivity so the deck reloads. popupRowsOpenTheirScreens runs
 * first, on the deck as RegisteredMain left it, and only checks which screen each popup row
 * starts.
 */
package alot.pro.alotpro

import alot.pro.alotpro.RegisteredMain.waitFor
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.ui.activity.FilterSettingsActivity
import alot.pro.alotpro.ui.activity.MainActivity
import alot.pro.alotpro.ui.activity.SuperFilterActivity
import android.content.Intent
import android.view.View
import app.feed.CategoriesFragment
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Choosing other categories in the filter settings reaches the stand-in and the deck shows the stored projects that
 * match them, and more when widened again; each row of the deck toolbar's filter popup opens its screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class FiltersChangeDeckTest {
    @get:Rule val server = StandInServer()

    private fun chooseCategories(main: MainActivity, chosen: Set<String>) {
        // Opened with mode 1, the same mode the popup's categories row passes below.
        main.startActivityForResult(Intent(main, FilterSettingsActivity::class.java).putExtra("mode", 1), 1001)
        val started = shadowOf(main).nextStartedActivityForResult
        val settings = Robolectric.buildActivity(FilterSettingsActivity::class.java, started.intent).setup().get()
        val categories = settings.supportFragmentManager.fragments.filterIsInstance<CategoriesFragment>().first()
        // Every subcategory is set to checked or unchecked, so the choice from an earlier call
        // does not carry over.
        categories.adapter.getCategories().flatMap { it.subCategories }.forEach { it.checked = it.id.name in chosen }
        settings.findViewById<View>(R.id.btn_done).performClick()
        assertEquals(chosen, Prefs.alotCategories)
        // The server's user JSON is searched as text for each name, so the filter has reached the
        // server before the result goes back.
        waitFor { chosen.all { server.server.userJson(Prefs.userId)!!.contains(it) } }
        // Passing the settings result back is what makes MainActivity reload the deck.
        shadowOf(main).receiveResult(started.intent, shadowOf(settings).resultCode, shadowOf(settings).resultIntent)
        RegisteredMain.idle()
    }

    /**
     * Only itemType 0 entries are kept, as a set of internal ids, so order and other entry kinds
     * do not affect the comparisons.
     */
    private fun deckIds(main: MainActivity) = RegisteredMain.deck(main).data.filter { it.itemType == 0 }.map { it.internalId }.toSet()

    @Test
    fun popupRowsOpenTheirScreensAndOtherCategoriesChangeTheDeck() {
        val main = RegisteredMain.start()
        popupRowsOpenTheirScreens(main)
        chooseCategories(main, setOf("GRAPHICS"))
        // Waits for project 1025 to appear rather than for a size, since the deck was already
        // nonempty before the reload.
        waitFor { RegisteredMain.deck(main).data.any { it.internalId == 1025L } }
        assertEquals("only flru's GRAPHICS project", setOf(1025L), deckIds(main))

        chooseCategories(main, setOf("GRAPHICS", "WEB"))
        waitFor { deckIds(main).size > 1 }
        assertEquals("the stored WEB projects come back", setOf(1001L, 1005L, 1020L, 1025L), deckIds(main))
    }

    private fun popupRowsOpenTheirScreens(main: MainActivity) {
        val root = main.supportFragmentManager.findFragmentByTag("new_projects_fragment")!!.requireView()
        val arrow = root.findViewById<View>(ViewIds.filtersArrow)
        // Each pair is a popup row and the FilterSettingsActivity mode it should pass; -1 marks
        // rows expected to start SuperFilterActivity instead.
        listOf(R.id.popup_sites to 0, R.id.popup_categories to 1, R.id.popup_period to 3, R.id.popup_keywords to -1, R.id.popup_price to -1)
            .forEach { (row, mode) ->
                root.findViewById<View>(ViewIds.filtersPopupPanel).performClick()
                RegisteredMain.idle()
                assertEquals(-180f, arrow.rotation)
                // The latest popup window is the one just opened by the panel tap.
                shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(row).performClick()
                RegisteredMain.idle()
                assertEquals("the arrow turns back", 0f, arrow.rotation)
                // Taking the next started activity consumes it, so each pass sees only the start
                // made by its own row.
                val started = shadowOf(main).nextStartedActivityForResult.intent
                if (mode < 0) {
                    assertEquals(SuperFilterActivity::class.java.name, started.component!!.className)
                } else {
                    assertEquals(FilterSettingsActivity::class.java.name, started.component!!.className)
                    assertEquals(mode, started.getIntExtra("mode", -1))
                }
            }
    }
}
