/*
 * Carries a list of FeedItem entries, empty unless one is assigned.
 */
package alot.pro.alotpro.apiV2.response

import alot.pro.alotpro.model.FeedItem

class GetFeedResponse : Response() {
    var items: List<FeedItem> = ArrayList()
}
