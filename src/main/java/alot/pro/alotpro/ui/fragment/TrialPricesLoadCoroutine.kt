package alot.pro.alotpro.ui.fragment

import alot.pro.alotpro.asyncapiv2.response.GetStoreTrialAfterFeedbackProductResponse
import alot.pro.alotpro.data.BillingProductsHandler

// Loads the billing price of the trial product
internal class TrialPricesLoadCoroutine(private val response: GetStoreTrialAfterFeedbackProductResponse) {
    /**
     * Only the response's single item is priced; the list just wraps it for the call.
     */
    suspend fun run() {
        BillingProductsHandler.loadPrices(listOf(response.item))
    }
}
