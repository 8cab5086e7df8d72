/*
 * Carries a nullable updateVersion, left null when no value is assigned.
 */
package alot.pro.alotpro.apiV2.response

class ControlNotesResponse : Response() {
    var updateVersion: Int? = null
}
