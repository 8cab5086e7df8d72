/*
 * Payload submitting the user's mail address under the sendUserMail action.
 */
package alot.pro.alotpro.apiV2.method

class SendUserMail(
    private val mail: String
) : Action() {
    init {
        action = ApiAction.sendUserMail
    }
}
