/*
 * Payload setting a favorite project's deadline as a number of days.
 */
package alot.pro.alotpro.apiV2.method

class SetFavoriteDeadline(
    val projectId: Long,
    val deadlineDays: Int
) : Action() {
    init {
        action = ApiAction.setFavoriteDeadline
    }
}
