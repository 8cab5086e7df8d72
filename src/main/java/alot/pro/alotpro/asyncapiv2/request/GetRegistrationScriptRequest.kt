/*
 * Request for the registration script of the given Site.
 */
package alot.pro.alotpro.asyncapiv2.request

import alot.pro.alotpro.enums.Site

class GetRegistrationScriptRequest(
    val site: Site
) : BaseRequest() {
    init {
        action = ApiAction.getRegistrationScript
    }
}
