/*
 * Payload marking a project as favorite, along with a source string.
 */
package alot.pro.alotpro.apiV2.method

class SetFavorite(
    private val projectId: Long,
    private val source: String
) : Action() {
    init {
        action = ApiAction.setFavorite
    }
}
