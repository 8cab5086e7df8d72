/*
 * Receives Firebase Cloud Messaging pushes and token refreshes. A message goes to Freshchat only
 * when Prefs reports Freshchat initialized and the message is Freshchat's, which also logs an
 * analytics action. Every other message is wrapped in a PushMessage from its notification body,
 * tag and data and passed to PushNotifier, which also receives new tokens.
 */
package features.notifications

import alot.pro.alotpro.data.Analytics
import alot.pro.alotpro.data.Prefs
import app.AppHolder
import app.notification.PushMessage
import app.notification.PushNotifier
import com.freshchat.consumer.sdk.Freshchat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class FirebaseMessageService : FirebaseMessagingService() {
    private val pushNotifier = PushNotifier()

    override fun onMessageReceived(firebaseRemoteMessage: RemoteMessage) {
        super.onMessageReceived(firebaseRemoteMessage)

        // The initialization check short-circuits, so isFreshchatNotification is never called
        // before Freshchat is set up.
        if (Prefs.isFreshchatInitialized() && Freshchat.isFreshchatNotification(firebaseRemoteMessage)) {
            Freshchat.handleFcmMessage(AppHolder.app.getAppContext(), firebaseRemoteMessage)
            Analytics.onAction(Analytics.TYPE.AndroidV1SupportReceiveNewMsg)
        } else {
            // notification is null for data-only messages, so body and tag may be null while data
            // is still passed.
            val message =
                PushMessage(
                    firebaseRemoteMessage.notification?.body,
                    firebaseRemoteMessage.notification?.tag,
                    firebaseRemoteMessage.data,
                )
            pushNotifier.handleMessage(this, message)
        }
    }

    /**
     * New tokens are handed to PushNotifier only, with no call to Freshchat here.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        pushNotifier.onNewToken(token)
    }
}
