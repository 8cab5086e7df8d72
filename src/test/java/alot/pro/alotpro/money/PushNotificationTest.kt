/*
 * Feeds FirebaseMessageService hand-built RemoteMessages and reads back what it posts. push fills
 * a message bundle, calls onMessageReceived on a service created by Robolectric, and looks up the
 * posted notification by its tag and id 1097. It returns the intent held by that notification's
 * content PendingIntent. The test runs three tag and action pairs, each with the same id extra.
 */
package alot.pro.alotpro.money

import alot.pro.alotpro.ui.activity.LauncherActivity
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import features.notifications.FirebaseMessageService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A push (new project, feed post, rate dialog) posts a notification whose tap opens the launcher with its action. */
@RunWith(RobolectricTestRunner::class)
class PushNotificationTest {

    private fun push(tag: String, vararg data: Pair<String, String>): android.content.Intent {
        val bundle = Bundle().apply {
            // Notification-payload keys in the form RemoteMessage reads, giving the message a
            // notification part with this body and tag.
            putString("gcm.n.e", "1")
            putString("gcm.notification.body", "body of $tag")
            putString("gcm.notification.tag", tag)
            // Every extra pair becomes a top-level key of the message's data payload.
            data.forEach { putString(it.first, it.second) }
        }
        Robolectric.setupService(FirebaseMessageService::class.java).onMessageReceived(RemoteMessage(bundle))
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Notifications are identified by tag plus id, and every loop pass uses its own tag, so an
        // earlier notification with id 1097 is never returned here.
        val notification = shadowOf(manager).getNotification(tag, 1097)
        return shadowOf(notification.contentIntent).savedIntent
    }

    @Test
    fun eachPushOpensTheLauncherWithItsAction() {
        for ((tag, action) in listOf("project" to "GO_TO_NEW_PROJECT", "feed" to "OPEN_FEED_ELEMENT", "rate" to "SHOW_RATE_APPLICATION_DIALOG")) {
            val tap = push(tag, "action" to action, "id" to "1001")
            assertEquals(LauncherActivity::class.java.name, tap.component?.className)
            assertEquals(action, tap.getStringExtra("action"))
            // The id extra must also reach the launcher unchanged.
            assertEquals("1001", tap.getStringExtra("id"))
        }
    }
}
