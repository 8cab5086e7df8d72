/*
 * Payload requesting one page of salary projects, paged by offset and limit.
 */
package alot.pro.alotpro.apiV2.method

class GetSalaryProjectsDetailed(
    val offset: Int,
    val limit: Int
) : Action() {
    init {
        action = ApiAction.getSalaryProjectsDetailed
    }
}
