/*
 * Holds a mutable ArrayList of SiteInfo entries that starts empty.
 */
package alot.pro.alotpro.asyncapiv2.response

import alot.pro.alotpro.model.SiteInfo

class GetSiteInfoResponse : BaseResponse() {
    var items: ArrayList<SiteInfo> = ArrayList()
}
