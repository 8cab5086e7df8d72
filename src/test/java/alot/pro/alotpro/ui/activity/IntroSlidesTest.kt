/*
 * Builds IntroActivity and collects every ImageButton under its decor view depth-first, taking the
 * last one as the control that moves forward. It clicks that control once per slide plus once
 * more. The test then expects MainActivity to have been started and the intro to be finishing.
 */
package alot.pro.alotpro.ui.activity

import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The legacy intro (mode 0) pages through its unseen slides and then opens the main screen. */
@RunWith(RobolectricTestRunner::class)
class IntroSlidesTest {
    @Test
    fun introSlidesRunToTheMainScreen() {
        val intro = Robolectric.buildActivity(IntroActivity::class.java).setup().get()
        // Walks the tree depth-first in child order, so last() is the final ImageButton in layout
        // order.
        fun buttons(v: View): List<ImageButton> = if (v is ImageButton) listOf(v)
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { buttons(g.getChildAt(it)) } } ?: emptyList()
        val next = buttons(intro.window.decorView).last()
        // With n slides, n clicks page through them and the extra click leaves the intro; 3 slides
        // mean 4 clicks.
        repeat(intro.getSlides().size + 1) { next.performClick() }
        assertEquals(MainActivity::class.java.name, shadowOf(intro).nextStartedActivity.component?.className)
        assertTrue(intro.isFinishing)
    }
}
