/*
 * Carries a list of Project entries, starting as an empty ArrayList.
 */
package alot.pro.alotpro.apiV2.response

import alot.pro.alotpro.data.db.Project

class GetNewResponse : Response() {
    var items: List<Project> = ArrayList()
}
