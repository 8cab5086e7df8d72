/*
 * Resends the first queued store-purchase request after logging an analytics event; does nothing
 * when none is queued.
 */
package alot.pro.alotpro.ui.fragment

import alot.pro.alotpro.apiV2.ApiV2Client
import alot.pro.alotpro.apiV2.method.Action
import alot.pro.alotpro.data.Analytics
import alot.pro.alotpro.data.db.QueueRequest

private suspend fun sendCachedPurchase() {
    // Inside apply, this is the queued request.
    QueueRequest.getAll().firstOrNull { it.action == Action.ApiAction.storePurchaseProduct }?.apply {
        Analytics.onAction(Analytics.TYPE.AndroidV1PurchaseRequestSendFromCached)
        ApiV2Client.getInstance().sendQueueRequest(this)
    }
}
