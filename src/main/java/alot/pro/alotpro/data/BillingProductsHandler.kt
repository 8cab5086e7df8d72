/*
 * Keeps a cache of store prices. loadPrices asks the billing store only for purchase and
 * subscription ids that are not cached yet, then appends the results. getPrintablePrice reads
 * prices back from that cache, so a product reads as null until its price has been loaded.
 */
package alot.pro.alotpro.data

import alot.pro.alotpro.model.Product
import app.AppHolder
import unnamed.SocialConfig

object BillingProductsHandler {

    class ExternalProduct(val externalId: String, val printablePrice: String)

    private val loadedProducts = ArrayList<ExternalProduct>()

    fun getPrintablePrice(externalProductId: String?): String? {
        if (externalProductId == null) return null
        /**
         * Every ",00" in the price is removed, so "5,00 €" becomes "5 €". An id that is not cached
         * yields null.
         */
        return loadedProducts.find { it.externalId == externalProductId }?.printablePrice?.replace(",00", "")
    }

    /**
     * Null entries (plans no feature offers) are skipped.
     */
    suspend fun loadPrices(products: List<Product?>) {
        if (products.isEmpty()) return
        val purchaseProducts = products.filterNotNull()
            .filter { it.playPurchaseId != null }
            .filterNot { e -> loadedProducts.any { it.externalId == e.playPurchaseId } }
        val subscribeProducts = products.filterNotNull()
            .filter { it.playSubscribeId != null }
            .filterNot { e -> loadedProducts.any { it.externalId == e.playSubscribeId } }
        // When every id is already cached, no store query is made.
        if (purchaseProducts.isEmpty() && subscribeProducts.isEmpty()) return
        // The local val below shadows the field, so the results are appended through
        // this.loadedProducts.
        val billingStore = SocialConfig.createLoginProvider()
        val loadedProducts = billingStore.queryProductDetails(
            (AppHolder.app.currentActivity ?: AppHolder.app),
            purchaseProducts.map { it.playPurchaseId!! },
            subscribeProducts.map { it.playSubscribeId!! },
        )
        this.loadedProducts.addAll(loadedProducts)
    }
}
