/*
 * Request whose only content is the logout action tag.
 */
package alot.pro.alotpro.asyncapiv2.request

class LogoutRequest : BaseRequest() {
    init {
        action = ApiAction.logout
    }
}
