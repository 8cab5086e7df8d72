/*
 * Holds one ad campaign's limits, expiry and view components; views and lcr are its only mutable
 * fields, both starting at zero.
 */
package alot.pro.alotpro.advertisement.data

class AdsCampaign(
        val id: Long,
        val maxViews: Int,
        val frequency: Int,
        val expiredDate: Long,
        val viewComponents: Array<AdsViewComponent>,
        val type: String,
        var views: Int = 0,
        var lcr: Int = 0)
