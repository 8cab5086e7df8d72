/*
 * Finds a queued store-purchase request, logs an analytics event that it came from the cache, then
 * resends it through the API client.
 */
package app.feed

import alot.pro.alotpro.apiV2.ApiV2Client
import alot.pro.alotpro.apiV2.method.Action
import alot.pro.alotpro.data.Analytics
import alot.pro.alotpro.data.db.QueueRequest

fun sendCachedPurchaseRequest() {
    // Only the first matching request is sent per call; later matches wait for another call.
    val queueRequest = QueueRequest.getAll().firstOrNull { it.action == Action.ApiAction.storePurchaseProduct }
    if (queueRequest != null) {
        Analytics.onAction(Analytics.TYPE.AndroidV1PurchaseRequestSendFromCached)

        ApiV2Client.getInstance().sendQueueRequest(queueRequest)
    }
}
