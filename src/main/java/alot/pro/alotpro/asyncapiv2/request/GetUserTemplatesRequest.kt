/*
 * Request for the user templates of the given Site.
 */
package alot.pro.alotpro.asyncapiv2.request

import alot.pro.alotpro.enums.Site

class GetUserTemplatesRequest(
    var site: Site
) : BaseRequest() {
    init {
        action = ApiAction.getUserTemplates
    }
}
