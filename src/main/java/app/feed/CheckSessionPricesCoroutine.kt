/*
 * Picks one monthly-trial product and one weekly product from the session features and asks the
 * billing handler to load their prices.
 */
package app.feed

import alot.pro.alotpro.asyncapiv2.response.CheckSessionResponse
import alot.pro.alotpro.data.BillingProductsHandler

suspend fun checkSessionPrices(response: CheckSessionResponse) {
    // Either value is null when no feature carries it, but the list passed on always has two
    // entries.
    val monthly = response.features.firstOrNull { it.monthlyTrial != null }?.monthlyTrial
    val weekly = response.features.firstOrNull {  it.weekly != null}?.weekly
    BillingProductsHandler.loadPrices(listOf(monthly, weekly))
}
