// Stand-in for Google Play Billing: a purchase the stand-in store made (only ever in a test).
package com.android.billingclient.api

class Purchase internal constructor(val sku: String, val purchaseToken: String, packageName: String) {

    object PurchaseState {
        const val UNSPECIFIED_STATE = 0
        const val PURCHASED = 1
        const val PENDING = 2
    }

    class PurchasesResult(val billingResult: BillingResult, val purchasesList: MutableList<Purchase>?) {
        val responseCode get() = billingResult.responseCode
    }

    val purchaseState = PurchaseState.PURCHASED

    var isAcknowledged = false
        internal set

    val originalJson: String = PlayStoreStandIn.purchaseJson(sku, purchaseToken, packageName)
}
