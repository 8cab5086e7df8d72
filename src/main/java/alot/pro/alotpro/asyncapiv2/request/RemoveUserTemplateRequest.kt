/*
 * Request that removes the user template identified by templateId.
 */
package alot.pro.alotpro.asyncapiv2.request

class RemoveUserTemplateRequest(
    var templateId: Int
) : BaseRequest() {
    init {
        action = ApiAction.removeUserTemplate
    }
}
