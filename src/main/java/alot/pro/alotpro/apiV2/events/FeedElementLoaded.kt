/*
 * Carries a request id, a FeedItem that may be null, a success flag and an optional error message.
 */
package alot.pro.alotpro.apiV2.events

import alot.pro.alotpro.model.FeedItem

class FeedElementLoaded
    constructor(val requestId: Int, val feedItem: FeedItem?,
            val successFromServer: Boolean,
            val errorMessage: String = "")
