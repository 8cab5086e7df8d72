/*
 * Wraps the Play Billing client for buying, restoring and pricing products. launchPurchaseFlow
 * builds the long-lived client and connects it, and a successful setup calls onReady on the
 * PurchaseCallback. After that, purchase records the sku and whether it is consumable, queries
 * that sku's details and launches the billing flow. Store results come back through
 * onPurchaseUpdate, are sorted by response code and, on success, consumed or acknowledged, with
 * outcomes delivered through finishPurchase. queryProductDetails runs apart from this on its own
 * short-lived client, chaining a subscription query into an in-app query before resuming the
 * coroutine, while dropped main connections are retried on the main looper with a growing delay.
 */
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
import com.orhanobut.logger.Logger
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
import alot.pro.alotpro.billing.BillingService
import alot.pro.alotpro.billing.PurchaseCallback
import alot.pro.alotpro.billing.PurchaseInfo
import alot.pro.alotpro.billing.PurchaseResult
import alot.pro.alotpro.billing.PurchaseResultType
import java.lang.ref.SoftReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.min

/**
 * The class is its own BillingClientStateListener, so the same instance receives setup and
 * disconnect events for the main client and is passed again on each reconnect.
 */
class GooglePlayPurchaseHandler : BillingService, BillingClientStateListener {

    /**
     * Set in launchPurchaseFlow and nulled in disconnect; onBillingSetupFinished and
     * finishPurchase both reach it through a safe call.
     */
    private var serviceListener: PurchaseCallback? = null
    /**
     * get() may return null once the activity is collected; launchPurchaseFlow then stops before
     * building the client, and onSkuDetailsResult skips launching the flow.
     */
    private lateinit var activityRef: SoftReference<Activity>
    /**
     * Delay before the next reconnect, doubled after each scheduling up to 60000, so successive
     * waits are 1000, 2000, 4000, 8000, 16000, 32000, then 60000 from then on.
     */
    private var retryDelayMs = 1000L
    private lateinit var billingClient: BillingClient

    /**
     * Maps the store purchase type to a SKU type and reads the main client's cached purchases;
     * types other than the two external ones throw. billingClient must already be assigned by
     * launchPurchaseFlow.
     */
    override suspend fun queryPurchases(purchaseType: StorePurchaseType): List<PurchaseInfo> {
        return requestProducts(
            when (purchaseType) {
                StorePurchaseType.EXTERNAL -> BillingClient.SkuType.INAPP
                StorePurchaseType.EXTERNAL_SUBSCRIPTION -> BillingClient.SkuType.SUBS
                else -> throw IllegalArgumentException("Unsupported purchaseType: $purchaseType")
            },
        )
    }

    /**
     * Turns each purchase of the given SKU type into a PurchaseInfo of token, sku and raw JSON; a
     * null purchases list yields an empty list.
     */
    private fun requestProducts(priceType: String): List<PurchaseInfo> {
        return billingClient.queryPurchases(priceType).purchasesList.orEmpty().map {
            Logger.i("Purchase to restore sku=${it.sku}")
            PurchaseInfo(it.purchaseToken, it.sku, it.originalJson)
        }
    }

    // Subscriptions are queried first, then in-app products; the connection is closed afterwards.
    override suspend fun queryProductDetails(
        context: Context,
        skuInapps: List<String>,
        skuSubs: List<String>,
    ) = suspendCoroutine<List<BillingProductsHandler.ExternalProduct>> { continuation ->
        val external = ArrayList<BillingProductsHandler.ExternalProduct>(skuInapps.size + skuSubs.size)
        // A new client is built from the given context, so this query works whether or not
        // launchPurchaseFlow has run.
        val client = BillingClient.newBuilder(context)
            .enablePendingPurchases()
            .setListener(NoopPurchasesListener)
            .build()

        // This client is separate from the one built in launchPurchaseFlow and lives only for this query. The
        // builder needs a purchases listener, and this client launches no purchase, so updates go
        // to the no-op listener.
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // Subscriptions are asked for first; ProductDetailsStep then issues the in-app
                    // query on the same client.
                    client.querySkuDetailsAsync(
                        SkuDetailsParams.newBuilder()
                            .setSkusList(skuSubs)
                            .setType(BillingClient.SkuType.SUBS)
                            .build(),
                        ProductDetailsStep(client, skuInapps, external, continuation),
                    )
                } else {
                    // A failed setup resumes with an empty list, so the caller gets no products
                    // rather than an exception.
                    continuation.resumeWith(Result.success(emptyList()))
                }
            }

            // A disconnect of this temporary client is ignored, and no reconnect is scheduled for
            // it.
            override fun onBillingServiceDisconnected() = Unit
        })
    }

    /**
     * First link of the chain: receives subscription details, adds them, then starts the in-app
     * query whose callback finishes the chain.
     */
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
            // Details are added whatever the response code; a null list adds nothing and the
            // in-app query still runs, so a failed subscription query does not stop in-app prices
            // from being returned.
            skuDetailsList?.let { skuDetails ->
                external.addAll(
                    skuDetails.map {
                        // Only the sku and the formatted price string are kept from each
                        // SkuDetails.
                        BillingProductsHandler.ExternalProduct(it.sku, it.price)
                    },
                )
            }
            client.querySkuDetailsAsync(
                SkuDetailsParams.newBuilder()
                    .setSkusList(skuInapps)
                    .setType(BillingClient.SkuType.INAPP)
                    .build(),
                ProductDetailsCallback(client, continuation, external),
            )
        }

        /**
         * Last link: adds in-app details, ends the temporary connection and resumes the coroutine
         * with the combined list, subscription entries before in-app ones. Example: one
         * subscription and two in-app items found gives three entries, the subscription first.
         */
        private class ProductDetailsCallback(
            private val client: BillingClient,
            private val continuation: Continuation<List<BillingProductsHandler.ExternalProduct>>,
            private val external: ArrayList<BillingProductsHandler.ExternalProduct>,
        ) : SkuDetailsResponseListener {
            override fun onSkuDetailsResponse(
                billingResult: BillingResult,
                skuDetailsList: MutableList<SkuDetails>?,
            ) {
                // A null list here still ends the connection and resumes, returning whatever the
                // subscription step gathered.
                skuDetailsList?.let { skuDetails ->
                    external.addAll(skuDetails.map {
                        BillingProductsHandler.ExternalProduct(it.sku, it.price)
                    })
                }
                // Ending before resuming means the client is closed by the time the caller
                // continues.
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

    /**
     * sku and isConsumable describe the purchase in progress: purchase sets them, processPurchases
     * reads them to pick and route the store result, and disconnect clears them.
     */
    private var sku: String? = null
    private var isConsumable: Boolean? = null

    override fun purchase(sku: String, purchaseType: StorePurchaseType, productType: String) {
        Logger.i("Start purchasing sku = $sku, type = ${purchaseType.name}, product = $productType")
        // sku is stored before the consumability check, so it stays set even if that check throws.
        this.sku = sku
        isConsumable = isConsumableProduct(purchaseType, productType)
        // The details arrive asynchronously in onSkuDetailsResult; nothing here waits for them.
        querySkuDetails(sku, purchaseType)
    }

    /**
     * Re-handles the purchase cached in Prefs, if the store still holds it: in-app purchases are
     * searched first, then subscriptions.
     */
    override fun connect() {
        // All three cached values must be non-empty, otherwise nothing is restored.
        // handlePurchasesResult calls Prefs.clearCachedPurchasingProduct on every store result.
        val sku = Prefs.purchasingProductSku
        val productType = Prefs.purchasingProductType
        val purchaseType = Prefs.purchasingPurchaseType
        if (sku.isNotEmpty() && productType.isNotEmpty() && purchaseType.isNotEmpty()) {
            // Through the elvis operator, subscriptions are queried only when no in-app purchase
            // with this sku is found.
            val restoredPurchase =
                billingClient.queryPurchases(BillingClient.SkuType.INAPP).purchasesList?.firstOrNull { it.sku == sku }
                    ?: billingClient.queryPurchases(BillingClient.SkuType.SUBS).purchasesList?.firstOrNull { it.sku == sku }
            if (restoredPurchase != null) {
                // valueOf throws if the cached purchase type string names no StorePurchaseType
                // constant.
                val isConsumable = isConsumableProduct(StorePurchaseType.valueOf(purchaseType), productType)
                FirebaseCrashlytics.getInstance()
                    .log(
                        "Try to restore missing purchase from cache:  sku = $sku, userId = ${RAMStore.user?.id}, flavor = ANDROID, isConsumable = $isConsumable, successful purchases : ${Prefs.userSuccessfulPurchases}")
                // Routed like a fresh purchase, so a success reaches the callback through
                // finishPurchase if a listener is set.
                if (isConsumable) handleConsumable(restoredPurchase) else handleNonConsumable(restoredPurchase)
            }
        }
    }

    /**
     * launchPurchaseFlow must have run first, because activityRef and billingClient are lateinit.
     */
    override fun disconnect() {
        Logger.i("Google play purchase handler dispose")
        activityRef.clear()
        billingClient.endConnection()
        serviceListener = null
        sku = null
        isConsumable = null
    }

    /**
     * Empty: Play Billing results arrive through the purchases listener, not through activity
     * results.
     */
    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    // Unlimited products are never consumable, whatever the purchase type.
    private fun isConsumableProduct(purchaseType: StorePurchaseType, productType: String) =
        if (productType == "LINK_ACCESS_UNLIM" || productType == "ANTI_AD_UNLIM") {
            false
        } else {
            // One-time products count as consumable and subscriptions do not. Any other type
            // throws, and purchase stops before querying.
            when (purchaseType) {
                StorePurchaseType.EXTERNAL -> true
                StorePurchaseType.EXTERNAL_SUBSCRIPTION -> false
                else -> throw IllegalArgumentException("Unsupported purchase type " + purchaseType.name)
            }
        }

    override fun launchPurchaseFlow(activity: Activity, billingServiceListener: PurchaseCallback) {
        // Activity and listener are stored before the null check, so they are kept even when the
        // activity is already gone and no client is built.
        activityRef = SoftReference(activity)
        serviceListener = billingServiceListener
        // The lambda routes every store purchase update into onPurchaseUpdate on this instance.
        val purchasesUpdatedListener =
            PurchasesUpdatedListener { billingResult, purchases ->
                onPurchaseUpdate(billingResult, purchases)
            }
        // billingClient is assigned only here. purchase, connect, disconnect and reconnect need
        // launchPurchaseFlow to have got this far, because billingClient is lateinit.
        val activityContext = activityRef.get() ?: return
        billingClient =
            BillingClient.newBuilder(activityContext)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build()
        // The setup result arrives in onBillingSetupFinished; a later drop arrives in
        // onBillingServiceDisconnected, which schedules a reconnect.
        billingClient.startConnection(this)
    }

    override fun onBillingServiceDisconnected() {
        Logger.w("On billing service disconnected")
        scheduleReconnect()
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // Only a successful setup is reported; other response codes neither notify the listener
        // nor retry.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            Logger.i("On billing ready")
            serviceListener?.onReady()
        }
    }

    private fun onPurchaseUpdate(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?,
    ) {
        handlePurchasesResult(billingResult, purchases)
    }

    // Only the first purchase of the sku being bought is handled.
    private fun processPurchases(purchases: MutableList<Purchase>) {
        // Matches against the field set by purchase; if the store returns purchases only for other
        // skus, the result is OtherError.
        val purchase = purchases.firstOrNull { it.sku == sku }
        if (purchase == null) {
            finishPurchase(PurchaseResultType.OtherError, "Can't find purchase that matches sku when process purchases list")
            logFailure("Can't find purchase that matches sku when process purchases list")
        } else if (isConsumable!!) {
            handleConsumable(purchase)
        } else {
            handleNonConsumable(purchase)
        }
    }

    private fun handleConsumable(purchase: Purchase) {
        Logger.i("Handle purchase consumable")
        // Only PURCHASED purchases are consumed; a pending one is logged and returns without any
        // callback, so the listener hears nothing for it.
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
            logFailure("Try to consume purchase. Purchase state = ${purchase.purchaseState}")
            return
        }
        val consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        // Consumption runs asynchronously; the callback reports Success with the token, or
        // OtherError with the response code logged.
        billingClient.consumeAsync(consumeParams) { billingResult, _ ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                FirebaseCrashlytics.getInstance().log("Purchase consumed successfully")
                finishPurchase(PurchaseResultType.Success, purchaseToken = purchase.purchaseToken)
            } else {
                finishPurchase(PurchaseResultType.OtherError, "Error consume purchase")
                logFailure("Failure to consume purchase. Result code = ${billingResult.responseCode}")
            }
        }
    }

    // An already acknowledged purchase sends nothing to the listener.
    private fun handleNonConsumable(purchase: Purchase) {
        Logger.i("Handle purchase non-consumable")
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
            logFailure("Try to handle non-consumable. Purchase state = ${purchase.purchaseState}")
            return
        }
        if (purchase.isAcknowledged) return
        val acknowledgeParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        // Acknowledging runs asynchronously; OK reports Success with the purchase token, anything
        // else OtherError plus a logged response code.
        billingClient.acknowledgePurchase(acknowledgeParams) { billingResult ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                FirebaseCrashlytics.getInstance().log("Purchase acknowledged success")
                finishPurchase(PurchaseResultType.Success, purchaseToken = purchase.purchaseToken)
            } else {
                finishPurchase(PurchaseResultType.OtherError, "Acknowledge purchase fail")
                logFailure("Failure to acknowledge non-consumable. Result code = ${billingResult.responseCode}")
            }
        }
    }

    /**
     * Adds a context line to the crash log and records a non-fatal exception, so each failure
     * appears as a reported issue carrying sku, user id, consumability and purchase count.
     */
    private fun logFailure(message: String) {
        FirebaseCrashlytics.getInstance()
            .log(
                "GOOGLE PLAY HANDLER FAILURE :: message = $message, sku = $sku, userId = ${RAMStore.user?.id}, flavor = ANDROID, isConsumable = $isConsumable, successful purchases : ${Prefs.userSuccessfulPurchases}")
        FirebaseCrashlytics.getInstance().recordException(Exception("Google play handler potentially failure situation"))
    }

    private fun handlePurchasesResult(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?,
    ) {
        Logger.i(
            "On purchases updated result=${billingResult.responseCode}, purchasesCount=${purchases?.size}")
        // The cache is cleared before branching, so connect has nothing to restore after any
        // reported result, success or not.
        Prefs.clearCachedPurchasingProduct()
        // OK with a null list falls through to BillingServiceError, as do codes not matched below;
        // that message is the fixed text followed by the numeric response code.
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

    /**
     * When called from purchase, isConsumableProduct has already rejected unsupported types, so
     * the throwing branch is not reached that way.
     */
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
        // Only the first returned entry is used, since the query asked for a single sku.
        val skuDetails = skuDetailsList?.firstOrNull()
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK &&
            skuDetails != null) {
            val billingFlowParams =
                BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
            // If the activity has been collected, no flow is launched and no result is sent to the
            // listener.
            activityRef.get()?.let { billingClient.launchBillingFlow(it, billingFlowParams) }
        } else {
            FirebaseCrashlytics.getInstance()
                .log(
                    "QUERY SKU DETAILS FAILURE: responseCode = ${billingResult.responseCode}, userId = ${RAMStore.user?.id}, isConsumable = $isConsumable, flavor = ANDROID, sku = $sku, skuDetailsIsNull = ${skuDetails == null}")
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
        // message defaults to empty and purchaseToken and transactionId to null; no caller in this
        // class passes a transactionId.
        val purchaseResult = PurchaseResult(type, purchaseToken, message, transactionId)
        // After disconnect the listener is null, so later results are dropped silently.
        serviceListener?.onResult(purchaseResult)
    }

    // Exponential backoff, capped at one minute.
    private fun scheduleReconnect() {
        // Posted on the main looper, so reconnect runs on the main thread after retryDelayMs.
        Handler(Looper.getMainLooper())
            .postDelayed(
                { reconnect() },
                retryDelayMs,
            )
        // Doubling happens after posting, so the current call uses the old delay.
        retryDelayMs = min(retryDelayMs * 2, 60000L)
    }

    private fun reconnect() {
        // Passing this again routes the new setup result through onBillingSetupFinished, which
        // calls onReady on success.
        billingClient.startConnection(this)
    }

    companion object {
        /**
         * Opens the Play subscriptions page with ACTION_VIEW; a null or empty sku opens the
         * general list, otherwise the sku and this app's package name are added as query
         * parameters.
         */
        fun openSubscriptionSettings(activity: Activity, sku: String?) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data =
                if (sku.isNullOrEmpty()) {
                    Uri.parse("https://play.google.com/store/account/subscriptions")
                } else {
                    Uri.parse(
                        "https://play.google.com/store/account/subscriptions?sku=$sku&package=${AppHolder.getApp().packageName}")
                }
            // Any exception thrown by startActivity propagates to the caller.
            activity.startActivity(intent)
        }
    }
}
