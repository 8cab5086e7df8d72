/*
 * Fetches one feed element by id through a blocking API call and reports the outcome as a sticky
 * FeedElementLoaded event tagged with this runnable's hash code. A missing reply or a not-found
 * code posts a failure with a localized message. OK posts the item after preparing its poll. An
 * expired session is renewed inline and this same runnable is resubmitted.
 */
package alot.pro.alotpro.apiV2.runnable

import alot.pro.alotpro.R
import alot.pro.alotpro.apiV2.ApiV2Client
import alot.pro.alotpro.apiV2.events.FeedElementLoaded
import alot.pro.alotpro.apiV2.method.GetFeedElement
import alot.pro.alotpro.apiV2.method.Request
import alot.pro.alotpro.apiV2.response.GetFeedElementResponse
import alot.pro.alotpro.enums.ResponseCode
import app.AppHolder
import org.greenrobot.eventbus.EventBus

class GetFeedElementRunnable(private val feedId: Long) : PriorityRunnable {

    override val priority: Long
        get() = 150L

    /**
     * Any response code other than the three handled below falls through the when and posts no
     * event.
     */
    override fun run() {
        val request = Request.createJsonRequest(GetFeedElement(feedId))
        val response = ApiV2Client.getInstance().sendAndWait(request, GetFeedElementResponse::class.java)
        when {
            response == null -> EventBus.getDefault().postSticky(
                FeedElementLoaded(
                    hashCode(), null, false,
                    AppHolder.getInstance().getAppContext().getString(R.string.toast_new_projects_error_loading)
                )
            )
            response.responseCode == ResponseCode.OK.ordinal -> {
                // The poll is optional, so initFields runs only when one is present, and always
                // before the item is published.
                response.item.poll?.initFields()
                EventBus.getDefault().postSticky(FeedElementLoaded(hashCode(), response.item, true))
            }
            response.responseCode == ResponseCode.FEED_ELEMENT_NOT_FOUND.ordinal -> {
                EventBus.getDefault().postSticky(
                    FeedElementLoaded(
                        hashCode(), null, false,
                        AppHolder.getInstance().getAppContext().getString(R.string.error_feed_element_not_found)
                    )
                )
            }
            response.responseCode == ResponseCode.SESSION_EXPIRED.ordinal -> {
                //renew session
                GetSessionRunnable().run()
                // The session renewal above finishes on this thread before the resubmit at
                // priority 150. Nothing counts retries, so each SESSION_EXPIRED reply queues the
                // runnable again.
                ApiV2Client.getInstance().exec.execute(this, priority)
            }
        }
    }
}
