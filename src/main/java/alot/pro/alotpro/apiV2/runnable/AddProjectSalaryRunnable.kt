/*
 * Records a profit amount against a project through a persisted queue. run() first saves a
 * QueueRequest holding this runnable's JSON, then sends the call and waits, and deletes the stored
 * row only after an OK reply. A null reply re-submits this instance with its priority raised by
 * 1000, so 26 becomes 1026. An expired session is renewed inline, and the instance is re-submitted
 * at 26.
 */
package alot.pro.alotpro.apiV2.runnable

import alot.pro.alotpro.apiV2.ApiV2Client
import alot.pro.alotpro.apiV2.method.Action
import alot.pro.alotpro.apiV2.method.AddProjectSalary
import alot.pro.alotpro.apiV2.method.Request
import alot.pro.alotpro.apiV2.response.AddProjectSalaryResponse
import alot.pro.alotpro.data.db.QueueRequest
import alot.pro.alotpro.enums.ResponseCode
import com.google.gson.Gson
import com.raizlabs.android.dbflow.config.FlowManager

class AddProjectSalaryRunnable(
        private val projectId: Long,
        private val profitCount: Double
) : QueueRunnable {

    /**
     * A new QueueRequest is built on every read. Gson serializes only the backing fields projectId
     * and profitCount, because request and priority are getter-only properties and have none.
     */
    override val request: QueueRequest get() {
        return QueueRequest(priority, Gson().toJson(this), Action.ApiAction.addProjectSalary)
    }

    override val priority: Long get() = 26L

    override fun run() {

        FlowManager.getModelAdapter<QueueRequest>(QueueRequest::class.java)
                .save(this@AddProjectSalaryRunnable.request, FlowManager.getWritableDatabaseForTable(QueueRequest::class.java))
        val request = Request.createJsonRequest(AddProjectSalary(projectId, profitCount))

        val response = ApiV2Client.instance.sendAndWait(request, AddProjectSalaryResponse::class.java)

        // Any response code not listed here leaves the saved row in place and schedules nothing.
        when {
            response == null -> ApiV2Client.instance.exec.execute(this, priority + 1000)

            response.responseCode == ResponseCode.OK.ordinal -> {
                FlowManager.getModelAdapter<QueueRequest>(QueueRequest::class.java)
                        .delete(this@AddProjectSalaryRunnable.request, FlowManager.getWritableDatabaseForTable(QueueRequest::class.java))
            }
            response.responseCode == ResponseCode.SESSION_EXPIRED.ordinal -> {
                GetSessionRunnable().run()
                ApiV2Client.instance.exec.execute(this, priority)
            }
        }
    }
}
