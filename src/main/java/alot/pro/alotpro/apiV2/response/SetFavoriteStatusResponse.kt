/*
 * Adds a nullable updateVersion, which stays null unless a value is set.
 */
package alot.pro.alotpro.apiV2.response

class SetFavoriteStatusResponse : Response() {
    var updateVersion: Int? = null
}
