/*
 * Payload changing the FavoriteStatus of the project with the given id.
 */
package alot.pro.alotpro.apiV2.method

import alot.pro.alotpro.enums.FavoriteStatus

class SetFavoriteStatus(
    val projectId: Long,
    val favoriteStatus: FavoriteStatus
) : Action() {
    init {
        action = ApiAction.setFavoriteStatus
    }
}
