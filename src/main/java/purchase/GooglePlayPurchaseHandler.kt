package purchase

import alot.pro.alotpro.data.BillingProductsHandler
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.RAMStore
import alot.pro.alotpro.enums.StorePurchaseType
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import app.AppHolder
import logging.Logger
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.google.firebase.crashlytics.FirebaseCrashlytics
import billing.BillingServiceListener
import billing.BillingStore
import billing.PurchaseResult
import billing.PurchaseResultType
import billing.StoreProduct
import java.lang.ref.SoftReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.min

class GooglePlayPurchaseHandler : BillingStore, BillingClientStateListener {

    private var serviceListener: BillingServiceListener? = null
    /**
     * A soft reference lets the activity be reclaimed under memory pressure, so every get() may
     * return null.
     */
    private lateinit var activityRef: SoftReference<Activity>
    private var retryDelayMs = 1000L
    private lateinit var billingClient: BillingClient

    /**
     * Only EXTERNAL and EXTERNAL_SUBSCRIPTION map to a SKU type. Any other type throws
     * IllegalArgumentException.
     */
    override suspend fun getProducts(purchaseType: StorePurchaseType): List<StoreProduct> {
        return requestProducts(
            when (purchaseType) {
                StorePurchaseType.EXTERNAL -> BillingClient.SkuType.INAPP
                StorePurchaseType.EXTERNAL_SUBSCRIPTION -> BillingClient.SkuType.SUBS
                else -> throw IllegalArgumentException("Unsupported purchaseType: $purchaseType")
            },
        )
    }

    private suspend fun requestProducts(priceType: String) = emptyList<StoreProduct>()

    // Subscriptions are queried first, then in-app products; the connection is closed afterwards.
    override suspend fun queryExternalProducts(
        context: Context,
        skuInapps: List<String>,
        skuSubs: List<String>,
    ) = suspendCoroutine<List<BillingProductsHandler.ExternalProduct>> { continuation ->
        val external = ArrayList<BillingProductsHandler.ExternalProduct>(skuInapps.size + skuSubs.size)
        val client = BillingClient.newBuilder(context)
            .enablePendingPurchases()
            .setListener(NoopPurchasesListener)
            .build()

        // This client is separate from the one built in connect and lives only for this query. The
        // builder needs a purchases listener, and this client launches no purchase, so updates go
        // to the no-op listener.
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    client.querySkuDetailsAsync(
                        SkuDetailsParams.newBuilder()
                            .setSkusList(skuSubs)
                            .setType(BillingClient.SkuType.SUBS)
                            .build(),
                        ProductDetailsStep(client, skuInapps, external, continuation),
                    )
                } else {
                    // A setup failure gives an empty list, not an error.
                    continuation.resumeWith(Result.success(emptyList()))
                }
            }

            // A disconnect is ignored here, and no reconnect is tried for this one-shot client.
            override fun onBillingServiceDisconnected() = Unit
        })
    }

    private class ProductDetailsStep(
        private val client: BillingClient,
        private val skuInapps: List<String>,
        private val external: ArrayList<BillingProductsHandler.ExternalProduct>,
        private val continuation: Continuation<List<BillingProductsHandler.ExternalProduct>>,
    ) : SkuDetailsResponseListener {
        override fun onSkuDetailsResponse(
            billingResult: BillingResult,
            skuDetailsList: MutableList<SkuDetails>?,
        ) {
            // The response code is not checked. A null list adds nothing, and the in-app query
            // still runs.
            skuDetailsList?.let { skuDetails ->
                external.addAll(
                    skuDetails.map {
                        BillingProductsHandler.ExternalProduct(
                            sku = it.sku, price = it.price)
                    },
                )
            }
            // This always follows the subscription query, so the result can hold in-app products
            // alone if the subscription query failed.
            client.querySkuDetailsAsync(
                SkuDetailsParams.newBuilder()
                    .setSkusList(skuInapps)
                    .setType(BillingClient.SkuType.INAPP)
                    .build(),
                ProductDetailsCallback(client, continuation, external),
            )
        }

        private class ProductDetailsCallback(
            private val client: BillingClient,
            private val continuation: Continuation<List<BillingProductsHandler.ExternalProduct>>,
            private val external: ArrayList<BillingProductsHandler.ExternalProduct>,
        ) : SkuDetailsResponseListener {
            override fun onSkuDetailsResponse(
                billingResult: BillingResult,
                skuDetailsList: MutableList<SkuDetails>?,
            ) {
                skuDetailsList?.let { skuDetails ->
                    external.addAll(skuDetails.map {
                        BillingProductsHandler.ExternalProduct(
                            sku = it.sku, price = it.price)
                    })
                }
                // The connection is ended before the result is handed back. The list holds
                // subscriptions first, then in-app products.
                client.endConnection()
                continuation.resume(external)
            }
        }
    }

    private object NoopPurchasesListener : PurchasesUpdatedListener {
        override fun onPurchasesUpdated(
            billingResult: BillingResult,
            purchases: MutableList<Purchase>?,
        ) {
        }
    }

    private var sku: String? = null
    private var isConsumable: Boolean? = null

    override fun startPurchase(sku: String, purchaseType: StorePurchaseType, productType: String) {
        Logger.i("Start purchasing sku = $sku, type = ${purchaseType.name}, product = $productType")
        this.sku = sku
        // Kept for the failure report in onSkuDetailsResult.
        isConsumable = isConsumableProduct(purchaseType, productType)
        querySkuDetails(sku, purchaseType)
    }

    override fun restorePendingPurchase() {
        val sku = Prefs.purchasingProductSku
        val productType = Prefs.purchasingProductType
        val purchaseType = Prefs.purchasingPurchaseType
        if (sku.isNotEmpty() && productType.isNotEmpty() && purchaseType.isNotEmpty()) {}
    }

    /**
     * connect must have run first, because activityRef and billingClient are lateinit.
     */
    override fun dispose() {
        Logger.i("Google play purchase handler dispose")
        activityRef.clear()
        billingClient.endConnection()
        serviceListener = null
        sku = null
        isConsumable = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    // Unlimited products are never consumable, whatever the purchase type.
    private fun isConsumableProduct(purchaseType: StorePurchaseType, productType: String) =
        if (productType == "LINK_ACCESS_UNLIM" || productType == "ANTI_AD_UNLIM") {
            false
        } else {
            // One-time products count as consumable and subscriptions do not. Any other type
            // throws, and startPurchase stops before querying.
            when (purchaseType) {
                StorePurchaseType.EXTERNAL -> true
                StorePurchaseType.EXTERNAL_SUBSCRIPTION -> false
                else -> throw IllegalArgumentException("Unsupported purchase type " + purchaseType.name)
            }
        }

    override fun connect(activity: Activity, billingServiceListener: BillingServiceListener) {
        activityRef = SoftReference(activity)
        serviceListener = billingServiceListener
        val purchasesUpdatedListener =
            PurchasesUpdatedListener { billingResult, purchases ->
                onPurchaseUpdate(billingResult, purchases)
            }
        // billingClient is assigned only here. startPurchase, dispose and reconnect need connect
        // to have got this far, because billingClient is lateinit.
        val activityContext = activityRef.get() ?: return
        billingClient =
            BillingClient.newBuilder(activityContext)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build()
        billingClient.startConnection(this)
    }

    override fun onBillingServiceDisconnected() {
        Logger.w("On billing service disconnected")
        scheduleReconnect()
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // A non-OK setup result is only dropped: the listener is not told and no reconnect is
        // scheduled.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            Logger.i("On billing ready")
            serviceListener?.onBillingReady()
        }
    }

    private fun onPurchaseUpdate(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?,
    ) {
        handlePurchasesResult(billingResult, purchases)
    }

    private fun processPurchases(purchases: MutableList<Purchase>) {}
    private fun handlePurchasesResult(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?,
    ) {
        Logger.i(
            "On purchases updated result=${billingResult.responseCode}, purchasesCount=${purchases?.size}")
        // Cleared before the response code is checked, so every outcome, success included, drops
        // the cached purchasing product.
        Prefs.clearCachedPurchasingProduct()
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK &&
            purchases != null) {
            processPurchases(purchases)
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            finishPurchase(PurchaseResultType.Cancel)
        } else if (billingResult.responseCode ==
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            finishPurchase(PurchaseResultType.AlreadyOwned)
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.DEVELOPER_ERROR) {
            finishPurchase(PurchaseResultType.DeveloperError)
        } else {
            finishPurchase(
                PurchaseResultType.BillingServiceError,
                "Google billing error ${billingResult.responseCode}",
            )
        }
    }

    private fun querySkuDetails(sku: String, type: StorePurchaseType) {
        val skuList = ArrayList<String>()
        skuList.add(sku)
        val params = SkuDetailsParams.newBuilder()
        val skuType =
            when (type) {
                StorePurchaseType.EXTERNAL -> BillingClient.SkuType.INAPP
                StorePurchaseType.EXTERNAL_SUBSCRIPTION -> BillingClient.SkuType.SUBS
                else ->
                    throw UnsupportedOperationException("Unsupported sku type ${type.name}")
            }
        params.setSkusList(skuList).setType(skuType)
        billingClient.querySkuDetailsAsync(params.build()) { billingResult, skuDetailsList ->
            onSkuDetailsResult(sku, billingResult, skuDetailsList)
        }
    }

    private fun onSkuDetailsResult(
        sku: String,
        billingResult: BillingResult,
        skuDetailsList: MutableList<SkuDetails>?,
    ) {
        // The query lists a single SKU, so only the first detail is used.
        val skuDetails = skuDetailsList?.firstOrNull()
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK &&
            skuDetails != null) {
            val billingFlowParams =
                BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
            // If the activity has been reclaimed, no billing flow starts and no result is reported
            // to the listener.
            activityRef.get()?.let { billingClient.launchBillingFlow(it, billingFlowParams) }
        } else {
            FirebaseCrashlytics.getInstance()
                .log(
                    "QUERY SKU DETAILS FAILURE: responseCode = ${billingResult.responseCode}, userId = ${RAMStore.getUser()?.id}, isConsumable = $isConsumable, flavor = ANDROID, sku = $sku, skuDetailsIsNull = ${skuDetails == null}")
            FirebaseCrashlytics.getInstance().recordException(Exception("Query sku details fail"))
            finishPurchase(PurchaseResultType.OtherError, "Query sku details failure")
        }
    }

    private fun finishPurchase(
        type: PurchaseResultType,
        message: String = "",
        purchaseToken: String? = null,
        transactionId: String? = null,
    ) {
        Logger.i(
            "Finish purchasing. Purchase result type = $type, message = $message, purchaseToken = $purchaseToken, transactionId = $transactionId")
        val purchaseResult = PurchaseResult(type, purchaseToken, message, transactionId)
        // After dispose the listener is null, so later results are dropped silently.
        serviceListener?.onPurchaseResult(purchaseResult)
    }

    // Exponential backoff, capped at one minute.
    private fun scheduleReconnect() {
        // Posted to the main looper, so reconnect runs on the main thread whatever thread reported
        // the disconnect.
        Handler(Looper.getMainLooper())
            .postDelayed(
                { reconnect() },
                retryDelayMs,
            )
        // Each call posts with the current delay and then doubles it, so retries wait 1000, 2000,
        // 4000 … 32000 ms and then 60000 ms from then on.
        retryDelayMs = min(retryDelayMs * 2, 60000L)
    }

    private fun reconnect() {
        billingClient.startConnection(this)
    }

    companion object {
        fun openSubscriptionSettings(activity: Activity, sku: String?) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data =
                if (sku.isNullOrEmpty()) {
                    Uri.parse("https://play.google.com/store/account/subscriptions")
                } else {
                    Uri.parse(
                        "https://play.google.com/store/account/subscriptions?sku=$sku&package=${AppHolder.getApp().packageName}")
                }
            activity.startActivity(intent)
        }
    }
}
