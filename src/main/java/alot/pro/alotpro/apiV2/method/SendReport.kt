/*
 * Payload that sends report text about the given project.
 */
package alot.pro.alotpro.apiV2.method

import alot.pro.alotpro.data.db.Project

class SendReport(
    var project: Project,
    var body: String
) : Action() {
    init {
        action = ApiAction.sendReport
    }
}
