/*
 * Request for the feed count that carries lastDate as a Long.
 */
package alot.pro.alotpro.asyncapiv2.request

class GetFeedCountRequest(
    var lastDate: Long
) : BaseRequest() {
    init {
        action = ApiAction.getFeedCount
    }
}
