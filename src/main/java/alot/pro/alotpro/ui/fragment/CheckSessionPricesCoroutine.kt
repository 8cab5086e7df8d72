/*
 * Loads prices for the first monthly trial and first weekly product found among a session's
 * features.
 */
package alot.pro.alotpro.ui.fragment

import alot.pro.alotpro.asyncapiv2.response.CheckSessionResponse
import alot.pro.alotpro.data.BillingProductsHandler

private suspend fun checkSessionPrices(response: CheckSessionResponse) {
    BillingProductsHandler.loadPrices(
        listOf(
            response.features.firstOrNull { it.monthlyTrial != null }?.monthlyTrial,
            response.features.firstOrNull { it.weekly != null }?.weekly,
        )
    )
}
