// Stand-in for the Freshchat SDK: the app id and key the chat is set up with.
package com.freshchat.consumer.sdk

class FreshchatConfig(val appId: String, val appKey: String)
