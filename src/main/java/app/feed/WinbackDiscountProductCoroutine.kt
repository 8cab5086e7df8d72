/*
 * Passes the store-products response items to the billing handler so it loads their prices.
 */
package app.feed

import alot.pro.alotpro.asyncapiv2.response.GetStoreProductsResponse
import alot.pro.alotpro.data.BillingProductsHandler

suspend fun loadWinbackPrices(response: GetStoreProductsResponse) {
    BillingProductsHandler.loadPrices(response.items)
}
