/*
 * Payload reporting how long a project was seen, together with a source string.
 */
package alot.pro.alotpro.apiV2.method

class ProjectSeenTime(
    private val projectId: Long,
    private val seenTime: Int,
    private val source: String,
) : Action() {
    init {
        action = ApiAction.projectSeenTime
    }
}
