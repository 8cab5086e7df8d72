// Stand-in for Google Play Billing: the "store" behind BillingClient. It lists the products of its
// catalogue that are asked for, with their printable prices, and answers each purchase as
// cancelled. Nothing in the app can change that: `paid` is private and only a test sets it (by
// reflection) to have purchases go through.
package com.android.billingclient.api

import android.app.Activity
import android.os.Handler
import android.os.Looper
import org.json.JSONObject
import java.util.UUID

internal object PlayStoreStandIn {

    /** The store's catalogue, as a developer console would hold it: product id to printable price. */
    private val CATALOGUE = mapOf(
        "coins_pack_1" to "99 ₽", "link_access_1_week" to "149 ₽", "link_access_1_month_subs" to "399 ₽",
        "link_access_3_months" to "999 ₽", "link_access_3_months_subs" to "899 ₽", "link_access_unlim" to "2 990 ₽",
        "anti_ad_unlim" to "199 ₽"
    )

    private var paid = false

    /** Purchases made while [paid] was set and not consumed yet: sku type to purchases. */
    private val owned = HashMap<String, MutableList<Purchase>>()

    private val main = Handler(Looper.getMainLooper())

    private fun result(code: Int, message: String = "") = BillingResult(code, message)

    class Client(private val listener: PurchasesUpdatedListener) : BillingClient() {
        private var connected = false

        override fun startConnection(listener: BillingClientStateListener) {
            connected = true
            main.post { listener.onBillingSetupFinished(result(BillingResponseCode.OK)) }
        }

        override fun endConnection() {
            connected = false
        }

        override fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) {
            val details = params.skusList.mapNotNull { sku -> CATALOGUE[sku]?.let { SkuDetails(sku, params.skuType, it) } }.toMutableList()
            main.post { listener.onSkuDetailsResponse(result(BillingResponseCode.OK), details) }
        }

        override fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
            val skuDetails = params.skuDetails
            main.post {
                if (paid) {
                    val purchase = Purchase(skuDetails.sku, UUID.randomUUID().toString(), activity.packageName)
                    synchronized(owned) { owned.getOrPut(skuDetails.type) { ArrayList() }.add(purchase) }
                    listener.onPurchasesUpdated(result(BillingResponseCode.OK), mutableListOf(purchase))
                } else {
                    listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "Purchase not paid"), null)
                }
            }
            return result(BillingResponseCode.OK)
        }

        override fun queryPurchases(skuType: String): Purchase.PurchasesResult {
            val purchases = synchronized(owned) { owned[skuType].orEmpty().toMutableList() }
            return Purchase.PurchasesResult(result(BillingResponseCode.OK), purchases)
        }

        override fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) {
            val removed = synchronized(owned) {
                owned.values.any { list -> list.removeAll { it.purchaseToken == params.purchaseToken } }
            }
            val code = if (removed) BillingResponseCode.OK else BillingResponseCode.ITEM_NOT_OWNED
            main.post { listener.onConsumeResponse(result(code), params.purchaseToken) }
        }

        override fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
            val purchase = synchronized(owned) { owned.values.flatten().firstOrNull { it.purchaseToken == params.purchaseToken } }
            purchase?.isAcknowledged = true
            val code = if (purchase != null) BillingResponseCode.OK else BillingResponseCode.ITEM_NOT_OWNED
            main.post { listener.onAcknowledgePurchaseResponse(result(code)) }
        }
    }

    internal fun purchaseJson(sku: String, token: String, packageName: String): String =
        JSONObject()
            .put("orderId", "GPA.standin-" + token.take(8))
            .put("packageName", packageName)
            .put("productId", sku)
            .put("purchaseToken", token)
            .put("purchaseState", 0)
            .toString()
}
