package alot.pro.alotpro

import alot.pro.alotpro.RegisteredMain.waitFor
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.ui.activity.FilterSettingsActivity
import android.content.Intent
import app.feed.CategoriesFragment
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Choosing other categories in the filter settings reaches the stand-in and the deck is reloaded with them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class FiltersChangeDeckTest {
    @get:Rule val server = StandInServer()

    @Test
    fun otherCategoryChangesTheDeck() {
        val main = RegisteredMain.start()
        main.startActivityForResult(Intent(main, FilterSettingsActivity::class.java).putExtra("mode", 1), 1001)
        val started = shadowOf(main).nextStartedActivityForResult
        val settings = Robolectric.buildActivity(FilterSettingsActivity::class.java, started.intent).setup().get()
        val categories = settings.supportFragmentManager.fragments.filterIsInstance<CategoriesFragment>().first()
        categories.adapter.getCategories().flatMap { it.subCategories }.forEach { it.checked = it.id.name == "GRAPHICS" }
        settings.findViewById<android.view.View>(R.id.btn_done).performClick()
        assertEquals(setOf("GRAPHICS"), Prefs.alotCategories)
        waitFor { server.server.userJson(Prefs.userId)!!.contains("GRAPHICS") }

        shadowOf(main).receiveResult(started.intent, shadowOf(settings).resultCode, shadowOf(settings).resultIntent)
        waitFor { RegisteredMain.deck(main).data.any { it.internalId == 1025L } }
        assertEquals("only flru's GRAPHICS project newer than the last one seen", listOf(1025L),
            RegisteredMain.deck(main).data.filter { it.itemType == 0 }.map { it.internalId })
    }
}
