/*
 * Holds a mutable ArrayList of SalaryProject items, empty by default.
 */
package alot.pro.alotpro.apiV2.response

import alot.pro.alotpro.model.SalaryProject

class GetSalaryProjectsDetailedResponse : Response() {
    var items: ArrayList<SalaryProject> = ArrayList()
}
