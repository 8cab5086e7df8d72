/*
 * Report request that pairs a Project with report text, tagged sendReport.
 */
package alot.pro.alotpro.asyncapiv2.request

import alot.pro.alotpro.data.db.Project

class SendReportRequest(var project: Project, var body: String) : BaseRequest() {
    init {
        action = ApiAction.sendReport
    }
}
