/*
 * Payload unlinking a social source and sending the refresh token read from Prefs at construction.
 */
package alot.pro.alotpro.apiV2.method

import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.enums.SocialType

class DetachSocial(
    var source: SocialType,
) : Action() {
    var refreshToken: String? = Prefs.refreshToken

    init {
        action = ApiAction.detachSocial
    }
}
