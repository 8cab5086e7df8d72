/*
 * Purchase request holding a purchase type and product id, with optional Play token and
 * transaction id.
 */
package alot.pro.alotpro.apiV2.method

class StorePurchaseProduct(
    var purchaseType: String,
    var productId: Int,
    var playPurchaseToken: String? = null,
    var transactionId: String? = null
) : Action() {
    init {
        action = ApiAction.storePurchaseProduct
    }
}
