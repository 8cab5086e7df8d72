/*
 * Request whose only content is the firstReg action tag.
 */
package alot.pro.alotpro.asyncapiv2.request

class FirstRegRequest : BaseRequest() {
    init {
        action = ApiAction.firstReg
    }
}
