/*
 * Payload requesting the projects whose ids are given in the list.
 */
package alot.pro.alotpro.apiV2.method

class GetProjects(
    var ids: List<Long>
) : Action() {
    init {
        action = ApiAction.getProjects
    }
}
