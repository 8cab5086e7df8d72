/*
 * A getSession request that reads refreshToken from Prefs when constructed; the token may be null.
 */
package alot.pro.alotpro.asyncapiv2.request

import alot.pro.alotpro.data.Prefs

class GetSessionRequest : BaseRequest() {
    var refreshToken: String?

    init {
        action = ApiAction.getSession
        refreshToken = Prefs.refreshToken
    }
}
