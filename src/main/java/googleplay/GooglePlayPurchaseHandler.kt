/*
 * Runs Google Play purchases for the app's BillingService contract. launchPurchaseFlow builds the
 * shared billingClient and connects, and a successful setup sends onReady to the caller.
 * purchase() then stores the sku and a consumable flag and launches Play's screen. Play's answer
 * comes back through handlePurchasesUpdated and processPurchases, which consume or acknowledge the
 * purchase, and every outcome ends in finishPurchase on the stored callback. connect() tears that
 * state down, disconnect() replays a purchase cached in Prefs, and queryProductDetails fetches
 * prices on its own short-lived client through a chain of nested listeners.
 */
package googleplay

import alot.pro.alotpro.AppHolder
import alot.pro.alotpro.billing.BillingService
import alot.pro.alotpro.billing.PurchaseCallback
import alot.pro.alotpro.billing.PurchaseInfo
import alot.pro.alotpro.billing.PurchaseResult
import alot.pro.alotpro.billing.PurchaseResultType
import alot.pro.alotpro.data.BillingProductsHandler
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.RAMStore
import alot.pro.alotpro.enums.StoreProductType
import alot.pro.alotpro.enums.StorePurchaseType
import alot.pro.alotpro.enums.StorePurchaseType.EXTERNAL
import alot.pro.alotpro.enums.StorePurchaseType.EXTERNAL_SUBSCRIPTION
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.google.firebase.crashlytics.FirebaseCrashlytics
import common.util.log.Logger
import java.lang.ref.SoftReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.min

/**
 * Implements both the app's billing contract and the client connection listener, so this same
 * object is passed to startConnection and receives the setup and disconnect events.
 */
class GooglePlayPurchaseHandler : BillingService, BillingClientStateListener {

    /**
     * Held softly so the handler does not keep the purchasing screen alive; it is lateinit, so
     * launchPurchaseFlow must set it before connect() or querySkuDetails read it.
     */
    private lateinit var activityRef: SoftReference<Activity>
    /**
     * Receives onReady and every PurchaseResult; while null (before launch or after connect())
     * results are dropped by the safe call in finishPurchase.
     */
    private var purchaseCallback: PurchaseCallback? = null
    /**
     * Sku of the purchase in progress, set by purchase() and matched against Play's returned
     * purchases in processPurchases.
     */
    private var sku: String? = null
    /**
     * Set by purchase() and read with !! in processPurchases, so a purchase update must follow a
     * purchase() call; connect() resets it to null.
     */
    private var isConsumable: Boolean? = null
    /**
     * Delay before the next reconnect attempt, grown by scheduleReconnect.
     */
    private var retryDelayMs: Long = 1000
    /**
     * Built in launchPurchaseFlow; any method that uses it before that call makes Kotlin throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var billingClient: BillingClient

    // Reconnects with exponential backoff, capped at one minute
    private fun scheduleReconnect() {
        // Posts to the main looper, so the reconnect runs on the main thread once the current
        // delay has passed.
        Handler(Looper.getMainLooper()).postDelayed({
            billingClient.startConnection(this@GooglePlayPurchaseHandler)
        }, retryDelayMs)
        // The post above already captured the old value, so attempts wait 1000, 2000, 4000 … 32000
        // ms, and then 60000 ms every time after, because 64000 is capped.
        retryDelayMs = min(retryDelayMs * 2, 60000L)
    }

    /**
     * The single exit for reporting: consume, acknowledge, detail lookup and purchase-update
     * outcomes all end here. No caller in this class passes transactionId, so it is null in every
     * result sent from here.
     */
    private fun finishPurchase(
        resultCode: PurchaseResultType,
        message: String = "",
        purchaseToken: String? = null,
        transactionId: String? = null
    ) {
        Logger.debug("Finish purchasing. Purchase result type = $resultCode, message = $message, purchaseToken = $purchaseToken, transactionId = $transactionId")
        purchaseCallback?.onResult(
            PurchaseResult(
                resultCode = resultCode,
                message = message,
                purchaseToken = purchaseToken,
                transactionId = transactionId
            )
        )
    }

    /**
     * Consumes a completed purchase so the product can be bought again. Only the PURCHASED state
     * reaches the consume call.
     */
    private fun handleConsumable(purchase: Purchase) {
        Logger.debug("Handle purchase consumable")
        when (purchase.purchaseState) {
            Purchase.PurchaseState.PURCHASED -> {
                val consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
                // The result reports the token taken from purchase, not the lambda's purchaseToken
                // argument; a non-OK code sends OtherError first and only then logs the failure.
                billingClient.consumeAsync(consumeParams) { billingResult, purchaseToken ->
                    when (billingResult.responseCode) {
                        BillingClient.BillingResponseCode.OK -> {
                            Logger.debug("Purchase consumed successfully")
                            FirebaseCrashlytics.getInstance().log("Purchase consumed successfully")
                            finishPurchase(
                                resultCode = PurchaseResultType.Success,
                                purchaseToken = purchase.purchaseToken
                            )
                        }
                        else -> {
                            finishPurchase(
                                resultCode = PurchaseResultType.OtherError,
                                message = "Error consume purchase"
                            )
                            logFailure(
                                message = "Failure to consume purchase. Result code = ${billingResult.responseCode}"
                            )
                        }
                    }
                }
            }
            else -> {
                // Pending or unspecified states send no finishPurchase, so the caller gets no
                // result from this path, only a logged failure.
                val failureMessage =
                    "Try to consume purchase. Purchase state = ${purchase.purchaseState}"
                Logger.debug(failureMessage)
                logFailure(
                    message = failureMessage
                )
            }
        }
    }

    /**
     * Acknowledges a completed non-consumable or subscription purchase; the PURCHASED check and
     * the failure logging match handleConsumable.
     */
    private fun handleNonConsumable(purchase: Purchase) {
        Logger.debug("Handle purchase non-consumable")
        when (purchase.purchaseState) {
            Purchase.PurchaseState.PURCHASED -> {
                // An already-acknowledged purchase takes neither branch, so no result is reported
                // from here.
                if (!purchase.isAcknowledged) {
                    val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                        .build()
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams) { billingResult ->
                        when (billingResult.responseCode) {
                            BillingClient.BillingResponseCode.OK -> {
                                Logger.debug("Purchase acknowledged success")
                                FirebaseCrashlytics.getInstance().log("Purchase acknowledged success")
                                finishPurchase(
                                    resultCode = PurchaseResultType.Success,
                                    purchaseToken = purchase.purchaseToken
                                )
                            }
                            else -> {
                                finishPurchase(
                                    resultCode = PurchaseResultType.OtherError,
                                    message = "Acknowledge purchase fail"
                                )
                                logFailure(
                                    message = "Failure to acknowledge non-consumable. Result code = ${billingResult.responseCode}"
                                )
                            }
                        }
                    }
                }
            }
            else -> {
                val failureMessage =
                    "Try to handle non-consumable. Purchase state = ${purchase.purchaseState}"
                Logger.debug(failureMessage)
                logFailure(
                    message = failureMessage
                )
            }
        }
    }

    /**
     * Decides between consume and acknowledge. The two named products are never consumable,
     * whatever the purchase type. Otherwise EXTERNAL means consumable, EXTERNAL_SUBSCRIPTION means
     * not, and any other type throws. For example, product "ANTI_AD_UNLIM" with EXTERNAL gives
     * false, while any other product name with EXTERNAL gives true.
     */
    private fun isConsumableType(
        purchaseType: StorePurchaseType,
        product: String
    ): Boolean = when (product) {
        StoreProductType.LINK_ACCESS_UNLIM.name,
        StoreProductType.ANTI_AD_UNLIM.name -> false
        else -> when (purchaseType) {
            EXTERNAL -> true
            EXTERNAL_SUBSCRIPTION -> false
            else -> throw IllegalArgumentException("Unsupported purchase type ${purchaseType.name}")
        }
    }

    /**
     * Writes a diagnostic log line with the current sku and isConsumable fields, then records a
     * non-fatal exception so that line is sent along with a report.
     */
    private fun logFailure(message: String) {
        FirebaseCrashlytics.getInstance().log(
            "GOOGLE PLAY HANDLER FAILURE :: message = $message, " +
                "sku = $sku, userId = ${RAMStore.user?.id}, flavor = ANDROID, " +
                "isConsumable = $isConsumable, " +
                "successful purchases : ${Prefs.userSuccessfulPurchases}"
        )
        FirebaseCrashlytics.getInstance()
            .recordException(Exception("Google play handler potentially failure situation"))
    }

    /**
     * Builds one PurchaseInfo per owned purchase of the given type, with token, sku and a third
     * value; a null purchasesList yields an empty list.
     */
    private suspend fun queryPurchasedProducts(skuType: String): MutableList<PurchaseInfo> {
        val purchaseInfoList = mutableListOf<PurchaseInfo>()
        val queryPurchasesResult = billingClient.queryPurchases(skuType)
        queryPurchasesResult.purchasesList?.forEach {
            Logger.debug("Purchase to restore sku=${it.sku}")
            purchaseInfoList.add(
                PurchaseInfo(
                    it.purchaseToken,
                    it.sku,
                    it.a()
                )
            )
        }
        return purchaseInfoList
    }

    /**
     * Receives Play's answer to the flow launched in querySkuDetails and maps each response code
     * to a result type.
     */
    private fun handlePurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?
    ) {
        Logger.debug("On purchases updated result=${billingResult.responseCode}, purchasesCount=${purchases?.size}")
        // Runs before the branching, so it happens for every response code, errors and cancels
        // included.
        Prefs.clearCachedPurchasingProduct()
        when {
            // OK with a null list does not match here and falls to the last branch, which reports
            // BillingServiceError with "Google billing error 0".
            billingResult.responseCode == BillingClient.BillingResponseCode.OK
                    && purchases != null -> {
                processPurchases(purchases)
            }
            billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED -> {
                finishPurchase(
                    resultCode = PurchaseResultType.Cancel
                )
            }
            billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                finishPurchase(
                    resultCode = PurchaseResultType.AlreadyOwned
                )
            }
            billingResult.responseCode == BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
                finishPurchase(
                    resultCode = PurchaseResultType.DeveloperError
                )
            }
            else -> {
                finishPurchase(
                    resultCode = PurchaseResultType.BillingServiceError,
                    message = "Google billing error ${billingResult.responseCode}"
                )
            }
        }
    }

    /**
     * Only the first purchase whose sku equals the stored sku is handled, and the rest of the list
     * is ignored; no match reports OtherError and logs a failure.
     */
    private fun processPurchases(purchases: MutableList<Purchase>) {
        purchases.firstOrNull { it.sku == sku }?.let { purchase ->
            when {
                isConsumable!! -> handleConsumable(purchase)
                else -> handleNonConsumable(purchase)
            }
        } ?: run {
            finishPurchase(
                resultCode = PurchaseResultType.OtherError,
                message = "Can't find purchase that matches sku when process purchases list"
            )
            logFailure(
                message = "Can't find purchase that matches sku when process purchases list"
            )
        }
    }

    /**
     * Looks up details for one sku and, on success, opens Play's purchase screen; the outcome
     * arrives later through the listener set in launchPurchaseFlow.
     */
    private fun querySkuDetails(sku: String, type: StorePurchaseType) {
        val skuList: MutableList<String> = mutableListOf()
        skuList.add(sku)
        val params = SkuDetailsParams
            .newBuilder()
            .setSkusList(skuList)
            .setType(
                when (type) {
                    // Types other than the two mapped ones throw before any async call, so no
                    // result callback fires.
                    EXTERNAL -> BillingClient.SkuType.INAPP
                    EXTERNAL_SUBSCRIPTION -> BillingClient.SkuType.SUBS
                    else -> throw UnsupportedOperationException(
                        "Unsupported sku type ${type.name}"
                    )
                }

            )
            .build()
        billingClient.querySkuDetailsAsync(
            params
        ) { billingResult, skuDetailsList ->
            val skuDetails = skuDetailsList?.firstOrNull()
            // Both conditions are needed; only the first detail is used, since a single sku was
            // requested.
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && skuDetails != null) {
                val billingFlowParams = BillingFlowParams
                    .newBuilder()
                    .setSkuDetails(skuDetails)
                    .build()
                // If the soft reference was already cleared, no flow starts and no result is
                // reported.
                activityRef.get()?.let { activity ->
                    billingClient.launchBillingFlow(activity, billingFlowParams)
                }
            } else {
                // Inside this lambda, sku is the parameter, not the field; purchase() passes the
                // same value to both.
                FirebaseCrashlytics.getInstance().log(
                    "QUERY SKU DETAILS FAILURE: " +
                        "responseCode = ${billingResult.responseCode}, " +
                        "userId = ${RAMStore.user?.id}, " +
                        "isConsumable = $isConsumable, " +
                        "flavor = ANDROID, " +
                        "sku = $sku, " +
                        "skuDetailsIsNull = ${skuDetails == null}"
                )
                FirebaseCrashlytics.getInstance().recordException(Exception("Query sku details fail"))
                finishPurchase(
                    resultCode = PurchaseResultType.OtherError,
                    message = "Query sku details failure"
                )
            }
        }
    }

    /**
     * Tears the handler down: clears the activity reference, ends the connection and drops the
     * callback and purchase state, so later async results reach no callback.
     */
    override fun connect() {
        Logger.debug("Google play purchase handler dispose")
        activityRef.clear()
        billingClient.endConnection()
        purchaseCallback = null
        sku = null
        isConsumable = null
    }

    /**
     * Recovers a purchase whose sku, product and purchase type were cached in Prefs. When all
     * three strings are non-empty, it looks for that sku among owned in-app purchases, then
     * subscriptions, and consumes or acknowledges the match. Results go to the current
     * purchaseCallback.
     */
    override fun disconnect() {
        val sku = Prefs.purchasingProductSku
        val product = Prefs.purchasingProductType
        val type = Prefs.purchasingPurchaseType

        if (sku.isNotEmpty()
            && product.isNotEmpty()
            && type.isNotEmpty()
        ) {
            // The elvis falls back to subscriptions when the in-app list is null or holds no
            // matching sku.
            val restoredPurchase = billingClient.queryPurchases(BillingClient.SkuType.INAPP).purchasesList?.firstOrNull {
                it.sku == sku
            } ?: billingClient.queryPurchases(BillingClient.SkuType.SUBS).purchasesList?.firstOrNull {
                it.sku == sku
            }

            if (restoredPurchase != null) {
                // This local shadows the field, which stays unchanged, so failures logged by the
                // handlers show the field's value. valueOf throws IllegalArgumentException if the
                // cached type is not an enum name.
                val isConsumable = isConsumableType(
                    purchaseType = StorePurchaseType.valueOf(type),
                    product = product
                )
                FirebaseCrashlytics.getInstance().log(
                    "Try to restore missing purchase from cache: " +
                            " sku = $sku, " +
                            "userId = ${RAMStore.user?.id}, " +
                            "flavor = ANDROID, " +
                            "isConsumable = $isConsumable, " +
                            "successful purchases : ${Prefs.userSuccessfulPurchases}"
                )
                if (isConsumable) {
                    handleConsumable(restoredPurchase)
                } else {
                    handleNonConsumable(restoredPurchase)
                }
            }
        }
    }

    /**
     * Fetches prices on a separate client, independent of billingClient, so it needs no
     * launchPurchaseFlow first. The coroutine resumes when the ExternalProductsFetcher chain ends,
     * with subscription products listed before in-app ones.
     */
    override suspend fun queryProductDetails(
        context: Context,
        inAppSkus: List<String>,
        subsSkus: List<String>,
    ): List<BillingProductsHandler.ExternalProduct> = suspendCoroutine { continuation ->

        val products = ArrayList<BillingProductsHandler.ExternalProduct>(
            inAppSkus.size + subsSkus.size
        )

        // This client only reads details, so purchase updates go to the no-op listener.
        val billingClient = BillingClient.newBuilder(context)
            .enablePendingPurchases()
            .setListener(NoopPurchasesListener)
            .build()

        billingClient.startConnection(
            ExternalProductsFetcher(
                client = billingClient,
                skus = subsSkus,
                continuation = continuation,
                inAppSkus = inAppSkus,
                products = products
            )
        )
    }

    /**
     * Must run before purchase, queryPurchases or disconnect. It stores the activity and callback,
     * builds the shared client and connects with this object as the state listener.
     */
    override fun launchPurchaseFlow(
        activity: Activity,
        billingServiceListener: PurchaseCallback
    ) {
        activityRef = SoftReference(activity)
        purchaseCallback = billingServiceListener
        // initialize billing client
        val purchasesUpdatedListener: PurchasesUpdatedListener =
            PurchasesUpdatedListener { billingResult,
                  purchases ->

                handlePurchasesUpdated(
                    billingResult = billingResult,
                    purchases = purchases
                )
            }

        // Returns without building or connecting if the reference is already cleared.
        billingClient = BillingClient.newBuilder(activityRef.get() ?: return)
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases()
            .build()

        billingClient.startConnection(this)
    }

    override suspend fun queryPurchases(
        type: StorePurchaseType
    ): MutableList<PurchaseInfo> {
        // Maps the app's purchase type to Play's sku type; any other type throws before the query.
        val skuType = when (type) {
            EXTERNAL -> BillingClient.SkuType.INAPP
            EXTERNAL_SUBSCRIPTION -> BillingClient.SkuType.SUBS
            else -> throw IllegalArgumentException(
                "Unsupported purchaseType: $type"
            )
        }
        return queryPurchasedProducts(skuType)
    }

    /**
     * The sku and consumable flag are stored before the async lookup because processPurchases
     * reads both when Play's update arrives; isConsumableType can throw here before any lookup
     * starts.
     */
    override fun purchase(sku: String, purchaseType: StorePurchaseType, productType: String) {
        Logger.debug("Start purchasing sku = $sku, type = ${purchaseType.name}, product = $productType")
        this.sku = sku
        this.isConsumable = isConsumableType(
            purchaseType = purchaseType,
            product = productType
        )

        querySkuDetails(
            sku = sku,
            type = purchaseType
        )
    }

    /**
     * Each disconnect schedules one more attempt with the next, longer delay.
     */
    override fun onBillingServiceDisconnected() {
        Logger.warn("On billing service disconnected")
        scheduleReconnect()
    }

    /**
     * Only OK signals readiness; any other setup code leaves the caller without onReady.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            Logger.debug("On billing ready")
            purchaseCallback?.onReady()
        }
    }

    /**
     * Does nothing; purchase results arrive through purchasesUpdatedListener.
     */
    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    companion object {
        /**
         * Opens Play's subscription management page. A non-empty sku adds sku and package query
         * parameters aimed at that subscription, while a null or empty sku opens the general page.
         */
        fun openSubscriptionsPage(activity: Activity, sku: String?) {
            activity.startActivity(
                Intent(Intent.ACTION_VIEW).apply {
                    data = when {
                        sku.isNullOrEmpty() -> Uri.parse(
                            "https://play.google.com/store/account/subscriptions"
                        )
                        else -> Uri.parse(
                            "https://play.google.com/store/account/subscriptions" +
                                    "?sku=${sku}" +
                                    "&package=${AppHolder.app.packageName}"
                        )
                    }

                }
            )
        }
    }

    /**
     * Discards updates for the detail-fetch client, which never launches a purchase.
     */
    private object NoopPurchasesListener : PurchasesUpdatedListener {
        override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        }
    }

    /**
     * First step of the detail-fetch chain: after a successful setup it requests subscription
     * details for skus, and on any other setup code it resumes with an empty list. Every step
     * passes the same products list and continuation along.
     */
    class ExternalProductsFetcher(
        private val client: BillingClient,
        private val skus: List<String>,
        private val continuation: Continuation<List<BillingProductsHandler.ExternalProduct>>,
        private val inAppSkus: List<String>,
        private val products: ArrayList<BillingProductsHandler.ExternalProduct>
    ) : BillingClientStateListener {

        override fun onBillingSetupFinished(billingResult: BillingResult) {
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                val subsParams = SkuDetailsParams
                    .newBuilder()
                    .setSkusList(skus)
                    .setType(BillingClient.SkuType.SUBS)
                    .build()

                client.querySkuDetailsAsync(
                    subsParams,
                    SubsDetailsListener(client, inAppSkus, products, continuation)
                )
            } else {
                continuation.resume(emptyList())
            }
        }

        /**
         * Disconnect events are ignored by the detail fetch.
         */
        override fun onBillingServiceDisconnected() = Unit

        /**
         * Second step: adds whatever subscription details came back, without checking the response
         * code, then always requests the in-app details.
         */
        private class SubsDetailsListener(
            private val client: BillingClient,
            private val inAppSkus: List<String>,
            private val products: ArrayList<BillingProductsHandler.ExternalProduct>,
            private val continuation: Continuation<List<BillingProductsHandler.ExternalProduct>>
        ) : SkuDetailsResponseListener {

            override fun onSkuDetailsResponse(
                billingResult: BillingResult,
                skuDetailsList: MutableList<SkuDetails>?
            ) {
                // A null list adds nothing, but the chain still goes on to the in-app query.
                skuDetailsList?.let { list ->
                    products.addAll(list.map {
                        BillingProductsHandler.ExternalProduct(
                            sku = it.sku,
                            price = it.price
                        )
                    })
                }

                client.querySkuDetailsAsync(
                    SkuDetailsParams.newBuilder()
                        .setSkusList(inAppSkus)
                        .setType(BillingClient.SkuType.INAPP)
                        .build(),
                    InAppDetailsListener(client, continuation, products)
                )
            }

            /**
             * Last step: appends the in-app details, closes the temporary client and resumes the
             * coroutine with everything collected.
             */
            private class InAppDetailsListener(
                private val client: BillingClient,
                private val continuation: Continuation<List<BillingProductsHandler.ExternalProduct>>,
                private val products: ArrayList<BillingProductsHandler.ExternalProduct>
            ) : SkuDetailsResponseListener {

                override fun onSkuDetailsResponse(
                    billingResult: BillingResult,
                    skuDetailsList: MutableList<SkuDetails>?
                ) {
                    skuDetailsList?.let { list ->
                        products.addAll(list.map {
                            BillingProductsHandler.ExternalProduct(
                                sku = it.sku,
                                price = it.price
                            )
                        })
                    }

                    // The client is ended before resuming, so it is closed by the time the caller
                    // continues.
                    client.endConnection()
                    continuation.resume(products)
                }
            }
        }
    }
}
