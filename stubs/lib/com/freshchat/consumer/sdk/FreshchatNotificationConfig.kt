// Stand-in for the Freshchat SDK: how the chat's notifications look.
package com.freshchat.consumer.sdk

import android.net.Uri

/**
 * Setters only store values nothing here reads; Freshchat applies them to its notifications.
 */
class FreshchatNotificationConfig {
    private var soundEnabled = false
    private var sound: Uri? = null
    private var smallIconId = 0
    private var largeIconId = 0
    private var activityOnFinish: String? = null
    private var notificationPriority = 0

    fun setNotificationSoundEnabled(enabled: Boolean) = apply { soundEnabled = enabled }

    fun setNotificationSound(sound: Uri) = apply { this.sound = sound }

    fun setSmallIcon(icon: Int) = apply { smallIconId = icon }

    fun setLargeIcon(icon: Int) = apply { largeIconId = icon }

    fun launchActivityOnFinish(activityClassName: String) = apply { activityOnFinish = activityClassName }

    fun setPriority(priority: Int) = apply { notificationPriority = priority }
}
