/*
 * Loads one page of detailed salary projects, given by offset and limit, and posts a non-sticky
 * SalaryProjectsDetailedLoaded event that passes the firstLoading flag back to listeners.
 */
package alot.pro.alotpro.apiV2.runnable

import alot.pro.alotpro.apiV2.ApiV2Client
import alot.pro.alotpro.apiV2.events.SalaryProjectsDetailedLoaded
import alot.pro.alotpro.apiV2.method.GetSalaryProjectsDetailed
import alot.pro.alotpro.apiV2.method.Request
import alot.pro.alotpro.apiV2.response.GetSalaryProjectsDetailedResponse
import alot.pro.alotpro.enums.ResponseCode
import alot.pro.alotpro.enums.SalaryProjectsType
import org.greenrobot.eventbus.EventBus

class GetSalaryProjectsDetailedRunnable(private var offset: Int,
                                        private var limit: Int,
                                        private var firstLoading: Boolean) : PriorityRunnable {
    override val priority: Long
        get() = 200L

    override fun run() {
        val request = Request.createJsonRequest(GetSalaryProjectsDetailed(offset, limit))
        val response = ApiV2Client.getInstance().sendAndWait(request, GetSalaryProjectsDetailedResponse::class.java)
        when {
            // A missing reply reports failure with no list. Codes other than OK and
            // SESSION_EXPIRED post nothing.
            response == null -> EventBus.getDefault().post(SalaryProjectsDetailedLoaded(null, false, firstLoading))
            response.responseCode == ResponseCode.OK.ordinal -> {
                val projects = response.items
                // Each item is marked as SalaryProjectsType.ITEM before the list is published.
                projects.forEach { it.type = SalaryProjectsType.ITEM }
                EventBus.getDefault().post(SalaryProjectsDetailedLoaded(projects, true, firstLoading))
            }
            response.responseCode == ResponseCode.SESSION_EXPIRED.ordinal -> {
                //renew session
                GetSessionRunnable().run()
                // Session renewal runs inline first, then this runnable is queued again at
                // priority 200 with the same offset and limit.
                ApiV2Client.getInstance().exec.execute(this, priority)
            }
        }
    }
}
