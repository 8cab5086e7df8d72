/*
 * Request whose only content is the checkSession action tag.
 */
package alot.pro.alotpro.asyncapiv2.request

class CheckSessionRequest : BaseRequest() {
    init {
        action = ApiAction.checkSession
    }
}
