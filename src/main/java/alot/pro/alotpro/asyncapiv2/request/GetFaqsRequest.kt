/*
 * Request whose only content is the getFaqs action tag.
 */
package alot.pro.alotpro.asyncapiv2.request

class GetFaqsRequest : BaseRequest() {
    init {
        action = ApiAction.getFaqs
    }
}
