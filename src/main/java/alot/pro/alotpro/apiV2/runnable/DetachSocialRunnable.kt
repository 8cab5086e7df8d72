/*
 * Asks the server to unlink one social account type and reports the outcome as a
 * DetachSocialFinished event carrying this instance's hashCode. On OK, the returned user's id is
 * written to Prefs and the in-memory user is updated before success is posted. The last-social and
 * not-authorized codes post failures with their own messages, and a null response posts the
 * connection error. An expired session is refreshed and the runnable requeued; any other code
 * posts nothing.
 */
package alot.pro.alotpro.apiV2.runnable

import alot.pro.alotpro.R
import alot.pro.alotpro.apiV2.ApiV2Client
import alot.pro.alotpro.apiV2.events.DetachSocialFinished
import alot.pro.alotpro.apiV2.method.DetachSocial
import alot.pro.alotpro.apiV2.method.Request
import alot.pro.alotpro.apiV2.response.DetachSocialResponse
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.RAMStore
import alot.pro.alotpro.enums.ResponseCode
import alot.pro.alotpro.enums.SocialType
import app.AppHolder
import org.greenrobot.eventbus.EventBus

class DetachSocialRunnable(val source: SocialType) : PriorityRunnable {
    override val priority: Long get() {
        return 120L
    }

    override fun run() {
        val request = Request.createJsonRequest(DetachSocial(source), true)
        val response = ApiV2Client.getInstance().sendAndWait(request, DetachSocialResponse::class.java)
        if (response == null) {
            EventBus.getDefault().post(DetachSocialFinished(this.hashCode(), false, AppHolder.app.getString(R.string.connection_error)))
        } else {
            when {
                response.responseCode == ResponseCode.OK.ordinal -> {
                    // OK must include a user; !! throws otherwise and no event is posted.
                    Prefs.userId = response.user!!.id
                    RAMStore.updateUser(response.user!!)
                    EventBus.getDefault().post(DetachSocialFinished(this.hashCode(), true))
                }

                response.responseCode == ResponseCode.LAST_SOCIAL_CANNOT_DETACH.ordinal -> {
                    EventBus.getDefault().post(DetachSocialFinished(this.hashCode(), false, AppHolder.app.getString(R.string.cannot_detach_last_social_network_from_account)))
                }
                response.responseCode == ResponseCode.SESSION_EXPIRED.ordinal -> {
                    // The session refresh runs inline, then this instance is requeued at priority
                    // 120.
                    GetSessionRunnable().run()
                    ApiV2Client.getInstance().exec.execute(this, priority)
                }
                response.responseCode == ResponseCode.NOT_AUTH.ordinal -> {
                    EventBus.getDefault().post(DetachSocialFinished(this.hashCode(), false, AppHolder.app.getString(R.string.authorization_error)))

                }
            }
        }
    }
}
