/*
 * Request whose only content is the getSitesInfo action tag.
 */
package alot.pro.alotpro.asyncapiv2.request

class GetSiteInfoRequest : BaseRequest() {
    init {
        action = ApiAction.getSitesInfo
    }
}
