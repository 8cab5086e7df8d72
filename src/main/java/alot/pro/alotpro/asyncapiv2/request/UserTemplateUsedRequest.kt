/*
 * Names the template id and the Site where it was used, tagged userTemplateUsed.
 */
package alot.pro.alotpro.asyncapiv2.request

import alot.pro.alotpro.enums.Site

class UserTemplateUsedRequest(var templateId: Int, var site: Site): BaseRequest() {

    init {
        action = ApiAction.userTemplateUsed
    }
}
