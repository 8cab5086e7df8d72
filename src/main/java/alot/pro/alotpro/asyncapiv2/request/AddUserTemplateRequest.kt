/*
 * Request that adds a user template with the given title and body.
 */
package alot.pro.alotpro.asyncapiv2.request

class AddUserTemplateRequest(
    var title: String,
    var body: String
) : BaseRequest() {
    init {
        action = ApiAction.addUserTemplate
    }
}
