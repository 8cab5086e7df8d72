/*
 * Request whose only content is the getBSAvailableEventsCount action tag.
 */
package alot.pro.alotpro.asyncapiv2.request

class GetBSAvailableEventsCountRequest : BaseRequest() {
    init {
        action = ApiAction.getBSAvailableEventsCount
    }
}
