/*
 * Request whose only content is the getPassedSteps action tag.
 */
package alot.pro.alotpro.asyncapiv2.request

class GetPassedStepsRequest : BaseRequest() {
    init {
        action = ApiAction.getPassedSteps
    }
}
