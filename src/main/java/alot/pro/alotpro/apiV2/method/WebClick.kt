/*
 * Request object that carries a project id and source, tagged as the webClick action.
 */
package alot.pro.alotpro.apiV2.method

class WebClick(
    private val projectId: Long,
    private val source: String
) : Action() {

    init {
        action = ApiAction.webClick
    }
}
