/*
 * Request for projects by ids; Gson still serializes the private list.
 */
package alot.pro.alotpro.asyncapiv2.request

class GetProjectsRequest(
    private var ids: List<Long>
) : BaseRequest() {
    init {
        action = ApiAction.getProjects
    }
}
