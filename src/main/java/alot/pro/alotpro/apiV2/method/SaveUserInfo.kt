/*
 * Payload updating user profile fields. Every field defaults to null, and Gson omits null fields
 * by default, so only the fields that are set get serialized.
 */
package alot.pro.alotpro.apiV2.method

import alot.pro.alotpro.enums.Currency
import alot.pro.alotpro.enums.UserLanguage
import alot.pro.alotpro.enums.UserSex

class SaveUserInfo(
    var userName: String? = null,
    var firstName: String? = null,
    var lastName: String? = null,
    var avatarUrl: String? = null,
    var language: UserLanguage? = null,
    var currency: Currency? = null,
    var sex: UserSex? = null,
) : Action() {
    init {
        action = ApiAction.saveUserInfo
    }
}
