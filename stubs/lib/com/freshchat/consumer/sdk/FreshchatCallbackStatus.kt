// Stand-in for the Freshchat SDK: status of a callback.
package com.freshchat.consumer.sdk

enum class FreshchatCallbackStatus {
    STATUS_SUCCESS,
    STATUS_ERROR
}
