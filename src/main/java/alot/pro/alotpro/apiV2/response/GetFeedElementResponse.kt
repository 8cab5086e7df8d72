/*
 * Wraps one lateinit FeedItem; accessing it before assignment throws an exception.
 */
package alot.pro.alotpro.apiV2.response

import alot.pro.alotpro.model.FeedItem

class GetFeedElementResponse : Response() {
    lateinit var item: FeedItem
}
