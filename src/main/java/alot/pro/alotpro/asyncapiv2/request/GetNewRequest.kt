/*
 * A getNew request that reads Prefs.lastProjectId once, when it is constructed.
 */
package alot.pro.alotpro.asyncapiv2.request

import alot.pro.alotpro.data.Prefs

class GetNewRequest : BaseRequest() {
    var lastProjectId: Long

    init {
        action = ApiAction.getNew
        lastProjectId = Prefs.lastProjectId
    }
}
