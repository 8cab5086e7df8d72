/*
 * Tests social sign-in through ApiV2Client, whose results arrive as EventBus events. Each test
 * starts from a fresh anonymous session. A subscriber registered for the whole test queues every
 * AuthSocialFinished and DetachSocialFinished, and next takes them in order, so calls and reads
 * must alternate one to one. The first test signs in with VK, attaches and detaches GitHub, then
 * sees the detach of VK, now the only network, refused with its message. The second test opens the
 * GitHub login from the sign-in dialog, recreates the activity, and checks that the login dialog
 * survives.
 */
package alot.pro.alotpro.account

import alot.pro.alotpro.R
import alot.pro.alotpro.apiV2.ApiV2Client
import alot.pro.alotpro.apiV2.SocialClientCredentials
import alot.pro.alotpro.apiV2.events.AuthSocialFinished
import alot.pro.alotpro.apiV2.events.DetachSocialFinished
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.enums.SocialType
import alot.pro.alotpro.ui.activity.SettingsActivity
import alot.pro.alotpro.ui.adapter.SocialButtonsAdapter
import android.os.Looper
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import dialogs.GithubLoginDialog
import dialogs.SocialAuthDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import alot.pro.alotpro.StandInServer
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** Sign in, attach and detach a second network, the last one cannot be detached; the GitHub sign-in dialog outlives a rotation. */
@RunWith(RobolectricTestRunner::class)
class SocialSignInTest {
    @get:Rule val rule = StandInServer()
    /**
     * A blocking queue lets the test thread wait for events that may be posted from another
     * thread.
     */
    private val events = LinkedBlockingQueue<Any>()
    private val subscriber = object {
        @Subscribe fun on(e: AuthSocialFinished) { events.add(e) }
        @Subscribe fun on(e: DetachSocialFinished) { events.add(e) }
    }

    @Before fun setUp() { StandInSignIn.openSession(); EventBus.getDefault().register(subscriber) }
    @After fun tearDown() { EventBus.getDefault().unregister(subscriber) }

    /**
     * Waits up to 10 seconds for the next queued event and casts it to the expected type, so an
     * event of another type at the head fails the cast.
     */
    private inline fun <reified T> next(): T = events.poll(10, TimeUnit.SECONDS) as T

    @Test fun signInAttachDetach() {
        ApiV2Client.getInstance().authSocial(SocialClientCredentials(ob.d_2.DEFAULT_TOKEN, SocialType.vk))
        assertTrue(next<AuthSocialFinished>().successFromServer)
        assertTrue(Prefs.isLoggedIn)

        ApiV2Client.getInstance().attachSocial(SocialClientCredentials("standin-github-1001", SocialType.github))
        assertTrue(next<AuthSocialFinished>().successFromServer)
        ApiV2Client.getInstance().detachSocial(SocialType.github)
        assertTrue(next<DetachSocialFinished>().successFromServer)

        ApiV2Client.getInstance().detachSocial(SocialType.vk)
        val refused = next<DetachSocialFinished>()
        assertFalse(refused.successFromServer)
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cannot_detach_last_social_network_from_account), refused.message)
    }

    @Test fun githubDialogOutlivesRotation() {
        val controller = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        SocialAuthDialog().show(controller.get().supportFragmentManager, "")
        shadowOf(Looper.getMainLooper()).idle()
        val auth = controller.get().supportFragmentManager.fragments.filterIsInstance<SocialAuthDialog>().single()
        val buttons = auth.dialog!!.findViewById<RecyclerView>(R.id.socialAuthRecycler)
        // The GitHub button is found by its position in the adapter's data, so the test does not
        // depend on the order of the buttons.
        val github = (buttons.adapter as SocialButtonsAdapter).data.indexOf(SocialType.github)
        buttons.findViewHolderForAdapterPosition(github)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // recreate destroys and restarts the activity as a rotation does, so the login dialog and
        // its target link must be restored by the fragment manager.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        val login = controller.get().supportFragmentManager.fragments.filterIsInstance<GithubLoginDialog>().single()
        val page = shadowOf(login.dialog!!.findViewById<WebView>(R.id.authGitHubWebView)).lastLoadedUrl
        // The loaded URL is also the failure message; it must carry the client id from resources.
        assertTrue(page, page.contains("client_id=" + controller.get().getString(R.string.github_client_id)))
        assertTrue(login.targetFragment is SocialAuthDialog)
    }
}
