/*
 * Wraps a Project list that starts empty and can be reassigned.
 */
package alot.pro.alotpro.asyncapiv2.response

import alot.pro.alotpro.data.db.Project

class GetProjectsResponse : BaseResponse() {
    var items: List<Project> = ArrayList()
}
