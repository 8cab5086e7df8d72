/*
 * Request whose only content is the getStoreTrialAfterFeedbackProduct action tag.
 */
package alot.pro.alotpro.asyncapiv2.request

class GetStoreTrialAfterFeedbackProductRequest : BaseRequest() {
    init {
        action = ApiAction.getStoreTrialAfterFeedbackProduct
    }
}
