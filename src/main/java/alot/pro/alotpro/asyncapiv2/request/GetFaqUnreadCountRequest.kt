/*
 * Request whose only content is the getFaqUnreadCount action tag.
 */
package alot.pro.alotpro.asyncapiv2.request

class GetFaqUnreadCountRequest : BaseRequest() {
    init {
        action = ApiAction.getFaqUnreadCount
    }
}
