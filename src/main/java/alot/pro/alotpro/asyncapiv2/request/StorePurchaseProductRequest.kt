/*
 * Purchase request with a product id and a purchase type. The Play purchase token may be left
 * null.
 */
package alot.pro.alotpro.asyncapiv2.request

class StorePurchaseProductRequest(
        var purchaseType: String,
        var productId: Int,
        var playPurchaseToken: String? = null
) : BaseRequest() {

    init {
        action = ApiAction.storePurchaseProduct
    }
}
