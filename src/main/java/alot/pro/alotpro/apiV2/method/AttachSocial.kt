/*
 * Payload linking a social account by token, with the refresh token read from Prefs at
 * construction.
 */
package alot.pro.alotpro.apiV2.method

import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.enums.SocialType

class AttachSocial(
    var source: SocialType,
    var token: String,
) : Action() {
    var refreshToken: String? = Prefs.refreshToken

    init {
        action = ApiAction.attachSocial
    }
}
