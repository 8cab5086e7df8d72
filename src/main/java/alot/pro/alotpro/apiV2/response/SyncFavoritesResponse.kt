/*
 * Holds nullable Long-to-Int pairs that outside code can read but not assign.
 */
package alot.pro.alotpro.apiV2.response

class SyncFavoritesResponse : Response() {
    var pairs: HashMap<Long, Int>? = null
        private set
}
