/*
 * Holds optional user profile fields, each null by default, and tags itself with the saveUserInfo
 * action when constructed.
 */
package alot.pro.alotpro.asyncapiv2.request

import alot.pro.alotpro.enums.UserSex

class SaveUserInfoRequest(
        var username: String? = null,
        var firstName: String? = null,
        var lastName: String? = null,
        var avatarUrl: String? = null,
        var country: String? = null,
        var city: String? = null,
        var bio: String? = null,
        var email: String? = null,
        var phone: String? = null,
        var gender: UserSex? = null) : BaseRequest() {

    /**
     * Runs after the BaseRequest constructor, so this action replaces any value the base class
     * set.
     */
    init {
        action = ApiAction.saveUserInfo
    }
}
