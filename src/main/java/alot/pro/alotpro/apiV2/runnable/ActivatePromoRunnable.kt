/*
 * Redeems a promo code against the API, blocking until the reply arrives, then reports the outcome
 * as a sticky ActivatePromoFinished event tagged with this instance's hashCode. An OK reply
 * refreshes the cached user in RAMStore before the event goes out. An expired session is renewed
 * inline, and then this same instance is re-submitted, so the tag stays the same across the retry.
 */
package alot.pro.alotpro.apiV2.runnable

import alot.pro.alotpro.apiV2.ApiV2Client
import alot.pro.alotpro.apiV2.events.ActivatePromoFinished
import alot.pro.alotpro.apiV2.method.ActivatePromo
import alot.pro.alotpro.apiV2.method.Request
import alot.pro.alotpro.apiV2.response.ActivatePromoResponse
import alot.pro.alotpro.data.RAMStore
import alot.pro.alotpro.enums.ResponseCode
import org.greenrobot.eventbus.EventBus

class ActivatePromoRunnable(val code: String) : PriorityRunnable {
    override val priority: Long get() = 180L

    override fun run() {
        val request = Request.createJsonRequest(ActivatePromo(code))

        val response = ApiV2Client.instance.sendAndWait(request, ActivatePromoResponse::class.java)

        when {
            // A null reply posts a failure with no item and both flags false.
            response == null  -> EventBus.getDefault()
                    .postSticky(ActivatePromoFinished(hashCode(), null, false, false))
            // Codes are compared by enum ordinal, so reordering the ResponseCode constants changes
            // which server code each branch matches. Codes with no branch here post no event.
            response.responseCode == ResponseCode.OK.ordinal -> {
                RAMStore.updateUser(response.user)
                EventBus.getDefault().postSticky(ActivatePromoFinished(hashCode(), response.item, true,
                        false))
            }
            // PROMO_EXPIRED and TRY_LATER both set the third argument to true and differ only in
            // the last flag.
            response.responseCode == ResponseCode.PROMO_EXPIRED.ordinal -> EventBus.getDefault()
                    .postSticky(ActivatePromoFinished(hashCode(), null, true, false))
            response.responseCode == ResponseCode.TRY_LATER.ordinal -> EventBus.getDefault()
                    .postSticky(ActivatePromoFinished(hashCode(), null, true, true))
            response.responseCode == ResponseCode.SESSION_EXPIRED.ordinal                        -> {
                GetSessionRunnable().run()
                ApiV2Client.instance.exec.execute(this, priority)
            }
        }
    }
}
