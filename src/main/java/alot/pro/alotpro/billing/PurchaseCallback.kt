/*
 * Gets a readiness signal and the outcome of a purchase.
 */
package alot.pro.alotpro.billing

interface PurchaseCallback {
    fun onReady()
    fun onResult(result: PurchaseResult)
}
