// Stand-in for the Freshchat SDK: holds the user's settings in memory and opens no real chat.
package com.freshchat.consumer.sdk

import android.content.Context
import com.google.firebase.messaging.RemoteMessage

class Freshchat private constructor(private val context: Context) {

    private var config: FreshchatConfig? = null
    private var notificationSettings: FreshchatNotificationConfig? = null
    private var pushToken: String? = null
    val user = FreshchatUser()
    val userProperties = HashMap<String, String?>()

    fun init(config: FreshchatConfig) {
        this.config = config
    }

    fun identifyUser(externalId: String, restoreId: String?) {
        user.externalId = externalId
        user.restoreId = restoreId
    }

    fun setUserProperties(properties: Map<String, String?>) {
        userProperties.putAll(properties)
    }

    fun setNotificationConfig(config: FreshchatNotificationConfig) {
        notificationSettings = config
    }

    fun setPushRegistrationToken(token: String?) {
        pushToken = token
    }

    /** No chat runs here, so there is never an unread message. */
    fun getUnreadCountAsync(callback: UnreadCountCallback) {
        callback.onResult(FreshchatCallbackStatus.STATUS_SUCCESS, 0)
    }

    companion object {
        private var instance: Freshchat? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): Freshchat =
            instance ?: Freshchat(context.applicationContext ?: context).also { instance = it }

        /** Opens no conversation screen. */
        @JvmStatic
        fun showConversations(context: Context) {
        }

        /** The chat's own pushes carry the "source" value "freshchat_user". */
        @JvmStatic
        fun isFreshchatNotification(message: RemoteMessage): Boolean =
            message.data["source"] == "freshchat_user"

        @JvmStatic
        fun handleFcmMessage(context: Context, message: RemoteMessage) {
        }
    }
}
