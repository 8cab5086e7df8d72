// Stand-in for the Freshchat SDK: the identified user.
package com.freshchat.consumer.sdk

class FreshchatUser {
    var externalId: String? = null
    var restoreId: String? = null
}
