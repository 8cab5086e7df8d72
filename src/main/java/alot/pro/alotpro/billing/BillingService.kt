/*
 * Contract for a store billing backend: a connect/disconnect lifecycle, a purchase flow launched
 * from an Activity with a PurchaseCallback and a handleActivityResult hook, purchase by product ID
 * and store purchase type, and suspend queries for purchases and product details.
 */
package alot.pro.alotpro.billing

import alot.pro.alotpro.data.BillingProductsHandler
import alot.pro.alotpro.enums.StorePurchaseType
import android.app.Activity
import android.content.Context
import android.content.Intent

interface BillingService {
    fun connect()
    fun disconnect()
    fun launchPurchaseFlow(activity: Activity, purchaseCallback: PurchaseCallback)
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    suspend fun queryPurchases(storePurchaseType: StorePurchaseType): List<PurchaseInfo>
    suspend fun queryProductDetails(
            context: Context,
            productsIds: List<String>,
            subscriptionsIds: List<String>
    ): List<BillingProductsHandler.ExternalProduct>

    fun purchase(productId: String, storePurchaseType: StorePurchaseType, devPayload: String)
}
