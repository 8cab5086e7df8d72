/*
 * Request that marks a BS event of the given type as done.
 */
package alot.pro.alotpro.asyncapiv2.request

class BsEventDoneRequest(
    var type: String
) : BaseRequest() {
    init {
        action = ApiAction.bsEventDone
    }
}
