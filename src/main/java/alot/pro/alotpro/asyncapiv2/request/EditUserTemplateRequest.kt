/*
 * Request that replaces the title and body of the template with templateId.
 */
package alot.pro.alotpro.asyncapiv2.request

class EditUserTemplateRequest(
    var templateId: Int,
    var title: String,
    var body: String
) : BaseRequest() {
    init {
        action = ApiAction.editUserTemplate
    }
}
