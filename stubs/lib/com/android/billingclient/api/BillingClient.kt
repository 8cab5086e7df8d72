// Stand-in for Google Play Billing (3.x API): no Play store here, so every purchase ends unpaid.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context

abstract class BillingClient {

    object BillingResponseCode {
        const val SERVICE_TIMEOUT = -3
        const val FEATURE_NOT_SUPPORTED = -2
        const val SERVICE_DISCONNECTED = -1
        const val OK = 0
        const val USER_CANCELED = 1
        const val SERVICE_UNAVAILABLE = 2
        const val BILLING_UNAVAILABLE = 3
        const val ITEM_UNAVAILABLE = 4
        const val DEVELOPER_ERROR = 5
        const val ERROR = 6
        const val ITEM_ALREADY_OWNED = 7
        const val ITEM_NOT_OWNED = 8
    }

    object SkuType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    abstract fun startConnection(listener: BillingClientStateListener)

    abstract fun endConnection()

    abstract fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener)

    abstract fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult

    abstract fun queryPurchases(skuType: String): Purchase.PurchasesResult

    abstract fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener)

    abstract fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener)

    class Builder internal constructor(private val context: Context) {
        private var listener: PurchasesUpdatedListener? = null

        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }

        // This stub does nothing here and build() never checks for it, whereas Play Billing 3.x
        // build() throws unless enablePendingPurchases() was called.
        fun enablePendingPurchases() = this

        fun build(): BillingClient = PlayStoreStandIn.Client(
            requireNotNull(listener) { "Please provide a valid listener for purchases updates." },
        )
    }

    companion object {
        @JvmStatic
        fun newBuilder(context: Context) = Builder(context)
    }
}
