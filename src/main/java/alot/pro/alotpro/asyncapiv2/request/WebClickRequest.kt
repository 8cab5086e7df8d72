/*
 * Web click request for a project id and its ProjectSource, tagged webClick.
 */
package alot.pro.alotpro.asyncapiv2.request

import alot.pro.alotpro.enums.ProjectSource

class WebClickRequest(var projectId: Long, var source: ProjectSource): BaseRequest() {

    init {
        action = ApiAction.webClick
    }
}
