/*
 * Reports a completed store purchase to the backend as a queued job and, on success, passes the
 * result on to local state, listeners and analytics. The job saves itself as a QueueRequest, logs
 * a cache event, posts StorePurchaseStartedEvent and sends StorePurchaseProduct. sku,
 * isTrialProduct and productPriceRub are not sent; they serve only the local and analytics steps.
 * On OK it records the sku and updates RAMStore with the returned user. It then posts a successful
 * finish event, deletes the stored request and logs analytics. A stored hash keeps the AppsFlyer
 * purchase event from repeating.
 */
package alot.pro.alotpro.apiV2.runnable

import alot.pro.alotpro.apiV2.ApiV2Client
import alot.pro.alotpro.apiV2.events.StorePurchaseFinishedEvent
import alot.pro.alotpro.apiV2.events.StorePurchaseStartedEvent
import alot.pro.alotpro.apiV2.method.Action
import alot.pro.alotpro.apiV2.method.Request
import alot.pro.alotpro.apiV2.method.StorePurchaseProduct
import alot.pro.alotpro.apiV2.response.StorePurchaseProductResponse
import alot.pro.alotpro.data.Analytics
import alot.pro.alotpro.data.FreshChatController
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.RAMStore
import alot.pro.alotpro.data.db.QueueRequest
import alot.pro.alotpro.enums.ResponseCode
import app.AppHolder
import com.appsflyer.AFInAppEventParameterName
import com.appsflyer.AFInAppEventType
import com.appsflyer.AppsFlyerLib
import com.appsflyer.attribution.AppsFlyerRequestListener
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.raizlabs.android.dbflow.config.FlowManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class StorePurchaseProductRunnable constructor(
    var purchaseType: String,
    var productId: Int,
    var playPurchaseToken: String? = null,
    var isTrialProduct: Boolean,
    var sku: String,
    var transactionId: String? = null,
    var productPriceRub: Float
) : QueueRunnable {
    /**
     * Built anew from the Gson JSON of this object on every read; priority and request are getters
     * without backing fields, so only the constructor properties are serialized.
     */
    override val request: QueueRequest get() {
        return QueueRequest(priority, Gson().toJson(this), Action.ApiAction.storePurchaseProduct)
    }

    /**
     * Launched on the IO dispatcher in GlobalScope and not awaited, so run continues while the log
     * line and a generic exception are recorded.
     */
    private fun logBackendPurchaseException(response: StorePurchaseProductResponse) = GlobalScope.launch(Dispatchers.IO) {
        FirebaseCrashlytics.getInstance()
            .log("ACME BACKEND PURCHASE EXCEPTION:: responseCode = ${response.responseCode}, userId = ${RAMStore.user?.id}, sku = $sku, flavor = ANDROID, successful purchases : ${Prefs.userSuccessfulPurchases}")
        FirebaseCrashlytics.getInstance().recordException(Exception("Acme backend purchase exception!"))
    }

    override val priority: Long
        get() = 25L

    override fun run() {
        FlowManager.getModelAdapter(QueueRequest::class.java)
            .save(this@StorePurchaseProductRunnable.request, FlowManager.getWritableDatabaseForTable(QueueRequest::class.java))

        Analytics.onAction(Analytics.TYPE.AndroidV1PurchaseRequestCached)

        EventBus.getDefault().postSticky((StorePurchaseStartedEvent()))

        val request =
            Request.createJsonRequest(
                StorePurchaseProduct(
                    purchaseType = purchaseType,
                    productId = productId,
                    playPurchaseToken = playPurchaseToken,
                    transactionId = transactionId,
                ),
                true
            )

        val response = ApiV2Client.instance.sendAndWait(
            request,
            StorePurchaseProductResponse::class.java
        ) ?: run {
            // No answer: retry later with a lower priority
            ApiV2Client.instance.exec.execute(this, priority + 1000)
            return
        }

        if (response.responseCode == ResponseCode.OK.ordinal) {

            Prefs.updateUserSuccessfulPurchases(sku)

            RAMStore.updateLinkAccessInfo(
                user = response.item
            )

            EventBus.getDefault().postSticky(
                StorePurchaseFinishedEvent(
                    successFromServer = true,
                    user = response.item
                )
            )

            FlowManager.getModelAdapter(QueueRequest::class.java)
                .delete(this@StorePurchaseProductRunnable.request, FlowManager.getWritableDatabaseForTable(QueueRequest::class.java))

            if (isTrialProduct) Analytics.onAction(Analytics.TYPE.AndroidV1StartTrial)

            Analytics.onPurchaseSuccess(
                productId,
                purchaseType,
                Analytics.PurchaseEventType.EXTERNAL
            )

            val lastPurchasedItemHash = Prefs.getLastPurchasedItemHash()
            // Identifies the purchase by sku, token and product id; a null token concatenates as
            // the text null, so sku a, no token and product 5 hash the string anull5.
            val hash = (sku + playPurchaseToken + productId).hashCode()

            // A null stored hash means no event has been confirmed yet, so the event is sent.
            if (lastPurchasedItemHash != null && hash == lastPurchasedItemHash) {
                // do nothing, we already sent an event for this
            } else {
                // For trial products the content type adds the purchase type and product id;
                // revenue is the price passed to the constructor, reported in RUB.
                val eventValues = mapOf<String, Any>(
                    AFInAppEventParameterName.CONTENT_ID to sku,
                    AFInAppEventParameterName.CONTENT_TYPE to if (isTrialProduct) "trial $purchaseType ($productId)" else purchaseType,
                    AFInAppEventParameterName.CURRENCY to "RUB",
                    AFInAppEventParameterName.REVENUE to productPriceRub
                )

                AppsFlyerLib.getInstance().logEvent(
                    AppHolder.getApp().getAppContext(),
                    AFInAppEventType.PURCHASE,
                    eventValues,
                    object : AppsFlyerRequestListener {
                        override fun onSuccess() {
                            // The hash is stored only after AppsFlyer confirms the event, so a
                            // failed send leaves it unset and a later successful run for the same
                            // purchase sends it again.
                            Prefs.setLastPurchasedItemHash(hash)
                        }

                        override fun onError(errorCode: Int, errorDescription: String) {
                        }
                    }
                )
            }

            FreshChatController.sendFreshChatMetaData()

        } else if (response.responseCode == ResponseCode.SESSION_EXPIRED.ordinal) {
            // Logged before renewal, so every expired-session answer leaves a Crashlytics record
            // even though the job is retried.
            logBackendPurchaseException(response)
            GetSessionRunnable().run()
            ApiV2Client.instance.exec.execute(this, priority)
        } else {
            // Listeners learn of the rejection through the same event type as success, with
            // successFromServer false.
            EventBus.getDefault().postSticky(
                StorePurchaseFinishedEvent(
                    successFromServer = false,
                    user = response.item
                )
            )
            logBackendPurchaseException(response)
        }
    }
}
