/*
 * Restore request with a required Play token and product id and an optional transaction id.
 */
package alot.pro.alotpro.asyncapiv2.request

class StoreRestoreProductRequest(val playPurchaseToken: String,
                                 val productId: String,
                                 val transactionId: String? = null) : BaseRequest() {

    init {
        action = ApiAction.storeRestoreProduct
    }
}
