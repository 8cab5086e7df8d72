/*
 * Request for one FAQ element by faqId, tagged ApiAction.getFaqElement in init.
 */
package alot.pro.alotpro.asyncapiv2.request

class GetFaqElementRequest(
    var faqId: Int
) : BaseRequest() {
    init {
        action = ApiAction.getFaqElement
    }
}
