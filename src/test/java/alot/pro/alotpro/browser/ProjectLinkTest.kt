/*
 * End-to-end checks of how a project that is not in the local store is opened from a push and from
 * a web link. Each path is routed through DeepLinkActivity and LauncherActivity to
 * ProjectDetailDeepLinkActivity. From that page, the to-the-site button opens
 * SmartBrowserActivity, and its favourites menu entry saves the project. The server rule first
 * grants link access and a forced session check copies it into Prefs. Everything after that checks
 * that the grant is still in place. The three helpers follow the routing one hop at a time,
 * reading each activity's first started intent instead of launching it for real.
 */
package alot.pro.alotpro.browser

import alot.pro.alotpro.R
import alot.pro.alotpro.RegisteredMain.waitFor
import alot.pro.alotpro.StandInServer
import alot.pro.alotpro.account.StandInSignIn
import alot.pro.alotpro.asyncapiv2.AsyncClient
import alot.pro.alotpro.asyncapiv2.request.CheckSessionRequest
import alot.pro.alotpro.asyncapiv2.response.CheckSessionResponse
import alot.pro.alotpro.browser.LinkBrowser.menu
import alot.pro.alotpro.browser.LinkBrowser.top
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.db.Project
import alot.pro.alotpro.ui.activity.DeepLinkActivity
import alot.pro.alotpro.ui.activity.LauncherActivity
import alot.pro.alotpro.ui.activity.MainActivity
import alot.pro.alotpro.ui.activity.ProjectDetailDeepLinkActivity
import alot.pro.alotpro.ui.activity.SmartBrowserActivity
import alot.pro.alotpro.ui.fragment.smartbrowser.SiteInfoFragment
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A push and a link open projects the device never stored; the page's "to the site" opens the project in the
 * smart browser, whose menu stores it as a favourite; link access that the server granted survives following links;
 * a link with a bad id opens the main screen.
 */
@RunWith(RobolectricTestRunner::class)
class ProjectLinkTest {
    /**
     * Every test gets its own server; `server.server` reaches the object the test changes (user
     * numbers, sessions) before the app asks for them.
     */
    @get:Rule
    val server = StandInServer()

    /**
     * Only `create()` runs on the launcher, so its routing decision is read from the first intent
     * it started rather than from a visible screen.
     */
    private fun launcher(intent: Intent): Intent =
        shadowOf(Robolectric.buildActivity(LauncherActivity::class.java, intent).create().get()).nextStartedActivity

    /**
     * A link needs two hops: DeepLinkActivity turns the VIEW intent into an intent for
     * LauncherActivity, and `launcher` turns that into the screen's intent.
     */
    private fun follow(link: String): Intent = launcher(shadowOf(Robolectric.buildActivity(DeepLinkActivity::class.java,
        Intent(Intent.ACTION_VIEW, Uri.parse(link))).create().get()).nextStartedActivity)

    /**
     * Checking the target class first makes a wrong route fail with both class names, instead of
     * later inside `setup()` on the wrong activity.
     */
    private fun page(intent: Intent): ProjectDetailDeepLinkActivity {
        assertEquals(ProjectDetailDeepLinkActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(ProjectDetailDeepLinkActivity::class.java, intent).setup().get()
    }

    @Test
    fun pushAndLinkOpenUnstoredProjectsKeepLinkAccessAndABadIdOpensTheMainScreen() {
        // Both are set before any launcher is built, since every route below starts from the
        // launcher.
        StandInSignIn.openSession()
        Prefs.markAllIntrosAsSeen()
        // the server grants link access; the next session check brings it to the device
        server.server.setUserNumber(Prefs.userId, "linkAccessExpireDate", System.currentTimeMillis() + 86_400_000L)
        server.server.expireSessions()
        // `runBlocking` waits for the check to return, so the next assertion reads Prefs after the
        // server's answer has been stored.
        runBlocking { AsyncClient.get(CheckSessionRequest(), CheckSessionResponse::class.java) }
        assertTrue(Prefs.isLinkAccessEnabled)

        // The project starts out unknown to the device, so whatever the page shows must come from
        // the server.
        assertNull(Project.findById(1002))
        // The push form of the route: the launcher gets an action name and the project id as the
        // string "1002", not a long.
        val pushed = page(launcher(Intent(RuntimeEnvironment.getApplication(), LauncherActivity::class.java)
            .putExtra("action", "GO_TO_NEW_PROJECT").putExtra("projectId", "1002")))
        // The title is filled once the project has loaded, so polling it orders the click after
        // the load.
        waitFor { pushed.findViewById<TextView>(R.id.titleText).text.isNotEmpty() }
        pushed.findViewById<View>(R.id.toSiteButton).performClick()
        var started: Intent? = null
        // `also` keeps the intent that `waitFor` saw, because reading `nextStartedActivity` a
        // second time would return the next one.
        waitFor { shadowOf(pushed).nextStartedActivity?.also { started = it } != null }
        assertEquals(SmartBrowserActivity::class.java.name, started!!.component?.className)
        val browser = Robolectric.buildActivity(SmartBrowserActivity::class.java, started).setup().get()
        // The browser first shows site info; the button's text is set once the site is known, so
        // the click waits for it.
        val go = browser.top<SiteInfoFragment>().requireView().findViewById<TextView>(R.id.goToProjectButton)
        waitFor { go.text.isNotEmpty() }
        go.performClick()
        browser.menu(R.id.addToFavourites)
        // `findById` returning a row proves the favourites action also stored a project that was
        // earlier missing.
        assertTrue(Project.findById(1002)!!.isProjectInFavourites())

        val linked = page(follow("https://app.example/projects/1003"))
        // Following a link does not remove the access granted at the start.
        assertTrue(Prefs.isLinkAccessEnabled)
        waitFor { linked.findViewById<TextView>(R.id.titleText).text.isNotEmpty() }
        // With access still on, the linked page shows its to-the-site button.
        assertEquals(View.VISIBLE, linked.findViewById<View>(R.id.toSiteButton).visibility)

        // "abc" is not a number, yet the route still reaches the project page (the check inside
        // `page` passes); only then does that page hand over to MainActivity.
        val bad = page(follow("https://app.example/projects/abc"))
        assertEquals(MainActivity::class.java.name, shadowOf(bad).nextStartedActivity?.component?.className)
    }
}
