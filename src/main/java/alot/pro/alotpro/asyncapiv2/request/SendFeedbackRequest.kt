/*
 * Feedback request with a required body and optional email, tagged sendFeedback.
 */
package alot.pro.alotpro.asyncapiv2.request

class SendFeedbackRequest(var body: String,
                          var email: String?) : BaseRequest() {

    init {
        action = ApiAction.sendFeedback
    }
}
