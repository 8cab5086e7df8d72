/*
 * Connects the app to the Freshchat support chat and keeps the user's identity, properties and
 * notification settings there in step with stored preferences. initFreshChat starts the SDK and,
 * only on the first run, sets a stored flag and then pushes metadata and settings. Both push
 * methods do nothing while that flag is unset. showConversations runs initialization on demand
 * before opening the chat screen.
 */
package alot.pro.alotpro.data

import alot.pro.alotpro.R
import alot.pro.alotpro.ui.activity.MainActivity
import app.AppHolder
import android.content.Context
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.freshchat.consumer.sdk.Freshchat
import com.freshchat.consumer.sdk.FreshchatConfig
import com.freshchat.consumer.sdk.FreshchatNotificationConfig

object FreshChatController {

    fun initFreshChat() {
        val freshchatConfig = FreshchatConfig(
            "YOUR_FRESHCHAT_APP_ID",
            "YOUR_FRESHCHAT_APP_KEY"
        )

        Freshchat.getInstance(AppHolder.app).apply { init(freshchatConfig) }

        // Broadcast manager to get the updated restore Id
        val intentFilter = IntentFilter("com.freshchat.consumer.sdk.UserRestoreIdGenerated")
        // The app-wide restoreReceiver listens on the local broadcast manager for the
        // UserRestoreIdGenerated action.
        LocalBroadcastManager.getInstance(AppHolder.app).registerReceiver(AppHolder.app.restoreReceiver, intentFilter)

        if (!Prefs.isFreshchatInitialized()) {
            // The flag must be set before the two calls below, because each of them returns at
            // once while it is unset.
            Prefs.setFreshchatInitialized()
            sendFreshChatMetaData()
            setSettings()
        }
    }

    fun sendFreshChatMetaData() {
        if (Prefs.isFreshchatInitialized()) {
            // Identifies the user by id with the saved restore key, then saves the restore id the
            // SDK now holds so later calls reuse it.
            Freshchat.getInstance(AppHolder.app).identifyUser(Prefs.userId.toString(), Prefs.chatRestoreKey)
            Prefs.setChatRestoreKey(Freshchat.getInstance(AppHolder.app).user.restoreId)
            val freshchatMetaData = HashMap<String, String?>()
            freshchatMetaData["appVersion"] = "204"
            freshchatMetaData["device"] = "ANDROID"
            // Ends with the name of a Build.VERSION_CODES constant equal to SDK_INT, found by
            // reflection (R on SDK 30), or the bare number if none matches.
            freshchatMetaData["deviceModel"] =
                Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE + " " + (Build.VERSION_CODES::class.java.fields.firstOrNull { it.type == Int::class.javaPrimitiveType && it.getInt(null) == Build.VERSION.SDK_INT }?.name ?: Build.VERSION.SDK_INT.toString())
            freshchatMetaData["session"] = Prefs.session
            freshchatMetaData["userId"] = Prefs.userId.toString()
            freshchatMetaData["isSound"] = Prefs.isSound().toString()
            freshchatMetaData["enabledSites"] = Prefs.enabledSites.toString()
            freshchatMetaData["alotCategories"] = Prefs.alotCategories.toString()
            freshchatMetaData["linkAccess"] = Prefs.isLinkAccessEnabled.toString()
            // affiliateCode is sent only when set; every other key is always present.
            if (Prefs.affiliateCode != null) {
                freshchatMetaData["affiliateCode"] = Prefs.affiliateCode.toString()
            }
            Freshchat.getInstance(AppHolder.app).setUserProperties(freshchatMetaData)
        }
    }

    fun setSettings() {
        // Does nothing until initFreshChat has set the initialized flag.
        if (Prefs.isFreshchatInitialized()) {
            val notificationConfig = FreshchatNotificationConfig()
                .setNotificationSoundEnabled(Prefs.isSound())
                .setNotificationSound(Uri.parse("android.resource://${AppHolder.app.packageName}/raw/incoming_message"))
                notificationConfig.setSmallIcon(R.drawable.ic_notify)
                .setLargeIcon(R.mipmap.ic_launcher)
            notificationConfig
                .launchActivityOnFinish(MainActivity::class.java.name)
                .setPriority(NotificationCompat.PRIORITY_HIGH)

            Freshchat.getInstance(AppHolder.app).setNotificationConfig(notificationConfig)
            Freshchat.getInstance(AppHolder.app).setPushRegistrationToken(Prefs.messagingServiceToken)
        }
    }

    fun showConversations(context: Context) {
        // The first call initializes the SDK and sends metadata and settings before the chat
        // opens.
        if (!Prefs.isFreshchatInitialized()) {
            initFreshChat()
        }
        Freshchat.showConversations(context)
        Analytics.onAction(Analytics.TYPE.AndroidV1SupportOpen)
    }
}
