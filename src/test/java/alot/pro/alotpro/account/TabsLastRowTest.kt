/*
 * Signs in and opens the profile tab. For tabs 0, 3 and 2, it scrolls every shown RecyclerView
 * with a LinearLayoutManager inside mainContent to its end. It checks that the child laid out last
 * is the adapter's final item and sits fully visible above the bottom navigation bar. It ends by
 * checking the referral code button the same way and that clicking it opens a dialog with the
 * referral code title. All positions are compared in screen coordinates.
 */
package alot.pro.alotpro.account

import alot.pro.alotpro.R
import alot.pro.alotpro.RegisteredMain
import alot.pro.alotpro.StandInServer
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Each tab's list scrolls its last row above the bottom bar; the profile's last entry, "Мой код", opens its dialog. */
@RunWith(RobolectricTestRunner::class)
class TabsLastRowTest {
    @get:Rule
    val server = StandInServer()

    private fun View.screen(): Rect {
        val at = IntArray(2).also { getLocationOnScreen(it) }
        return Rect(at[0], at[1], at[0] + width, at[1] + height)
    }

    private fun assertFullyShown(what: String, view: View, bar: Rect) {
        val seen = Rect()
        // Passes only if the view has a visible rectangle, none of its height is clipped, and its
        // bottom is at or above the bar's top.
        assertTrue("$what: ${view.screen()} shown as $seen, bar at $bar",
            view.getGlobalVisibleRect(seen) && seen.height() == view.height && seen.bottom <= bar.top)
    }

    private fun lists(view: View): List<RecyclerView> = when (view) {
        is RecyclerView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { lists(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun everyTabsLastRowIsAboveTheBottomBarAndMyCodeOpensItsDialog() {
        val activity = StandInSignIn.openProfile()
        val bar = activity.findViewById<View>(R.id.mainBottomNavigation).screen()
        for (tab in listOf(0, 3, 2)) {
            activity.navigation.selectTab(tab)
            RegisteredMain.idle()
            for (list in lists(activity.findViewById(R.id.mainContent))
                .filter { it.isShown && it.layoutManager is LinearLayoutManager && it.screen().left in bar.left until bar.right }) {
                // Five large scrolls with idling in between let rows that appear late still be
                // reached. An empty list has no last child and is skipped by the continue.
                repeat(5) { list.scrollBy(0, 10_000); RegisteredMain.idle() }
                val last = list.getChildAt(list.childCount - 1) ?: continue
                assertEquals("tab $tab", list.adapter!!.itemCount - 1, list.getChildAdapterPosition(last))
                assertFullyShown("tab $tab", last, bar)
            }
        }
        val code = activity.findViewById<View>(R.id.referralCodeButton)
        assertFullyShown("Мой код", code, bar)
        code.performClick()
        assertEquals(activity.getString(R.string.show_referal_code_dialog_title),
            (ShadowDialog.getLatestDialog() as MaterialDialog).titleView.text.toString())
    }
}
