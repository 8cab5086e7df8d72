// Stand-in for the Freshchat SDK: answer to an unread count request.
package com.freshchat.consumer.sdk

fun interface UnreadCountCallback {
    fun onResult(status: FreshchatCallbackStatus, unreadCount: Int)
}
