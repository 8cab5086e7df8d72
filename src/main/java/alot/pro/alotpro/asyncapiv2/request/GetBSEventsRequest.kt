/*
 * Request whose only content is the getBSEvents action tag.
 */
package alot.pro.alotpro.asyncapiv2.request

class GetBSEventsRequest : BaseRequest() {
    init {
        action = ApiAction.getBSEvents
    }
}
