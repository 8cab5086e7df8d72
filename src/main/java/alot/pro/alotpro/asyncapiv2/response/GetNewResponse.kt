/*
 * Holds a list of Project records that starts empty.
 */
package alot.pro.alotpro.asyncapiv2.response

import alot.pro.alotpro.data.db.Project

class GetNewResponse : BaseResponse() {
    var items: List<Project> = ArrayList()
}
