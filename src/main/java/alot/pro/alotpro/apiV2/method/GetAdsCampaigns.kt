/*
 * Payload with no fields of its own, requesting the ad campaigns.
 */
package alot.pro.alotpro.apiV2.method

class GetAdsCampaigns : Action() {
    init {
        action = ApiAction.getAdsCampaigns
    }
}
