/*
 * Checks the routing of web links. DeepLinkActivity turns a link into an intent for
 * LauncherActivity. The launcher then opens the screen for the link's path and passes on the id as
 * a string extra. An unknown path makes DeepLinkActivity start nothing. An unknown push action
 * sends the launcher to MainActivity, and a feed screen given a non-numeric id finishes.
 */
package alot.pro.alotpro.money

import alot.pro.alotpro.RegisteredMain.waitFor
import alot.pro.alotpro.StandInServer
import alot.pro.alotpro.account.StandInSignIn
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.ui.activity.DeepLinkActivity
import alot.pro.alotpro.ui.activity.FeedDeepLinkActivity
import alot.pro.alotpro.ui.activity.LauncherActivity
import alot.pro.alotpro.ui.activity.MainActivity
import alot.pro.alotpro.ui.activity.ProjectDetailDeepLinkActivity
import alot.pro.alotpro.ui.activity.StoreActivity
import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A link to a project, a feed post or a store product opens its screen through the launcher; an unknown link opens nothing. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {
    @get:Rule
    val server = StandInServer()

    /**
     * Only `create()` runs; the result is the first intent started, or null when the link was not
     * recognised.
     */
    private fun follow(link: String): Intent? {
        val view = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        return shadowOf(Robolectric.buildActivity(DeepLinkActivity::class.java, view).create().get()).nextStartedActivity
    }

    @Test
    fun linksOpenTheProjectThePostAndTheStore() {
        StandInSignIn.openSession()
        Prefs.markAllIntrosAsSeen()
        // Each entry is a path, the screen it must reach and the extra key that carries the id
        // there.
        for ((path, screen, extra) in listOf(
            Triple("projects", ProjectDetailDeepLinkActivity::class.java, LauncherActivity.PROJECT_ID),
            Triple("feed", FeedDeepLinkActivity::class.java, LauncherActivity.FEED_ELEMENT_ID),
            Triple("store", StoreActivity::class.java, "productId"))) {
            // `!!` fails the test if a known path started nothing.
            val toLauncher = follow("https://app.example/$path/1001")!!
            assertEquals(LauncherActivity::class.java.name, toLauncher.component?.className)
            val launcher = Robolectric.buildActivity(LauncherActivity::class.java, toLauncher).create().get()
            val opened = shadowOf(launcher).nextStartedActivity
            assertEquals(screen.name, opened.component?.className)
            // The id reaches the screen as the string "1001", not as a number.
            assertEquals("1001", opened.getStringExtra(extra))
        }
        // An unknown first path segment starts no activity.
        assertNull(follow("https://app.example/unknown/1001"))

        // a push action this version does not know opens the main screen; a feed link whose id is no number closes
        // once the stand-in has answered
        val unknown = Intent(RuntimeEnvironment.getApplication(), LauncherActivity::class.java)
            .putExtra(LauncherActivity.ACTION_EXTRA, "GO_TO_SOMETHING_NEW")
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java, unknown).create().get()
        // The fallback for an action the launcher does not recognise is the main screen.
        assertEquals(MainActivity::class.java.name, shadowOf(launcher).nextStartedActivity.component?.className)
        val feed = Robolectric.buildActivity(FeedDeepLinkActivity::class.java,
            Intent().putExtra(LauncherActivity.FEED_ELEMENT_ID, "abc-title")).setup().get()
        // The feed screen does not finish at once, so the test polls until it does.
        waitFor { feed.isFinishing }
    }
}
