/*
 * Holds feed items, and the first read of items initialises the poll of every item that reports a
 * POLL element before the list is returned.
 */
package alot.pro.alotpro.asyncapiv2.response

import alot.pro.alotpro.enums.FeedElement
import alot.pro.alotpro.model.FeedItem

class GetFeedResponse(items: List<FeedItem> = ArrayList()) : BaseResponse() {
    private var isInit:Boolean= false

    // Polls are initialised once, on first access
    var items: List<FeedItem> = items
    get() {
        if(!isInit){
            // This throws if an item reports a POLL element but its poll is null.
            field.filter { item -> item.hasElement(FeedElement.POLL) }.forEach { it.poll!!.initFields() }
            // Later reads skip the initialisation, so each poll is initialised only once.
            isInit=true
        }
        return field
    }
    private set
}
