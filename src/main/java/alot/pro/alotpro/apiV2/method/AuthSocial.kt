/*
 * Payload for signing in through a social source with its token.
 */
package alot.pro.alotpro.apiV2.method

import alot.pro.alotpro.enums.SocialType

class AuthSocial(
    var source: SocialType,
    var token: String,
) : Action() {
    init {
        action = ApiAction.authSocial
    }
}
