/*
 * Request object that carries a project id and source, tagged as the setRemoved action.
 */
package alot.pro.alotpro.apiV2.method

class SetRemoved(
    private val projectId: Long,
    private val source: String
) : Action() {

    init {
        action = ApiAction.setRemoved
    }
}
