/*
 * Request whose only content is the clearProfile action tag.
 */
package alot.pro.alotpro.asyncapiv2.request

class ClearProfileRequest : BaseRequest() {
    init {
        action = ApiAction.clearProfile
    }
}
