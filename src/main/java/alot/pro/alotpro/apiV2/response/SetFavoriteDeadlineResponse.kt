/*
 * Carries a nullable updateVersion integer on top of the base fields.
 */
package alot.pro.alotpro.apiV2.response

class SetFavoriteDeadlineResponse : Response() {
    var updateVersion: Int? = null
}
