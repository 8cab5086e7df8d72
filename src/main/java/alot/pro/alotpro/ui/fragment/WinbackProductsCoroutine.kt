/*
 * Loads store prices for every product in a store-products response.
 */
package alot.pro.alotpro.ui.fragment

import alot.pro.alotpro.asyncapiv2.response.GetStoreProductsResponse
import alot.pro.alotpro.data.BillingProductsHandler

private suspend fun loadWinbackProducts(response: GetStoreProductsResponse) {
    BillingProductsHandler.loadPrices(response.items)
}
