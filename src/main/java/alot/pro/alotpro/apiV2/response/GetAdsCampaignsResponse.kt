/*
 * Holds lateinit AdsCampaign items and a newProjectsAdInterval that defaults to -1.
 */
package alot.pro.alotpro.apiV2.response

import alot.pro.alotpro.advertisement.data.AdsCampaign

class GetAdsCampaignsResponse : Response() {
    lateinit var items: List<AdsCampaign>
    var newProjectsAdInterval: Int = -1
}
