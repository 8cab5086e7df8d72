/*
 * Favorites sync request that sends the added and removed ids together.
 */
package alot.pro.alotpro.apiV2.method

class SyncFavorites(
    var itemsAdded: List<Long>,
    var itemsRemoved: List<Long>
) : Action() {

    init {
        action = ApiAction.syncFavorites
    }
}
