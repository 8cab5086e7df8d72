/*
 * Request for project salary data that carries startDate as a Long.
 */
package alot.pro.alotpro.asyncapiv2.request

class GetProjectsSalaryRequest(
    var startDate: Long
) : BaseRequest() {
    init {
        action = ApiAction.getProjectsSalary
    }
}
