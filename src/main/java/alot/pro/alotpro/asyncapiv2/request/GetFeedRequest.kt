/*
 * Request for a page of feed items, given offset and limit.
 */
package alot.pro.alotpro.asyncapiv2.request

class GetFeedRequest(
    var offset: Int,
    var limit: Int
) : BaseRequest() {
    init {
        action = ApiAction.getFeed
    }
}
