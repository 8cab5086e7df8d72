package alot.pro.alotpro

import alot.pro.alotpro.apiV2.ApiV2Client
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.ui.activity.MainActivity
import alot.pro.alotpro.ui.adapter.NewProjectsAdapter
import android.os.Looper
import android.provider.Settings
import com.yuyakaido.android.cardstackview.CardStackView
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/**
 * Test helper: the main screen of a user whose filter is set (WEB on flru, kworkru, youdoru); the app's first request
 * registers the user with the stand-in server, and the new-projects deck loads from it.
 */
object RegisteredMain {
    fun start(loaded: Boolean = true): MainActivity = launch(loaded).get()

    fun launch(loaded: Boolean = true): ActivityController<MainActivity> {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "t2main01")
        Prefs.updateEnabledSites(setOf("flru", "kworkru", "youdoru"))
        Prefs.updateAlotCategories(setOf("WEB"))
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        if (loaded) waitFor { deck(controller.get()).data.isNotEmpty() }
        return controller
    }

    fun deckView(activity: MainActivity): CardStackView =
        activity.supportFragmentManager.findFragmentByTag("new_projects_fragment")!!.requireView().findViewById(ViewIds.cardStackView)

    fun deck(activity: MainActivity) = deckView(activity).adapter as NewProjectsAdapter

    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** Runs the main looper while the app's requests go to the stand-in, until [condition] holds (20 s of its time at most). */
    fun waitFor(condition: () -> Boolean) {
        repeat(200) {
            if (condition()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(50)
        }
        assertTrue("timed out", condition())
    }

    /** Waits 30 s at most for [condition], for work on the app's own threads (the analytics worker, services). */
    fun eventually(condition: () -> Boolean) {
        for (i in 1..60) if (!condition()) Thread.sleep(500)
        assertTrue(condition())
    }

    /** The events the app logged under [tag] after handing them to its trackers, by name. */
    fun sent(tag: String) = ShadowLog.getLogsForTag(tag).associate { it.msg.lines()[1].removePrefix("Action: ") to it.msg }

    private fun queueIdle() = ApiV2Client.getInstance().exec.let { it.queue.isEmpty() && it.activeCount == 0 }

    /** Waits until the app's request queue has sent everything and stored the answers. */
    fun waitForRequests() = waitFor { queueIdle() && queueIdle() }
}
