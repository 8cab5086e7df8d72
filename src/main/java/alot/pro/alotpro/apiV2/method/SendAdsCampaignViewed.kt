/*
 * Payload reporting that the ad campaign with this id was viewed.
 */
package alot.pro.alotpro.apiV2.method

class SendAdsCampaignViewed(
    var campaignId: Long,
) : Action() {
    init {
        action = ApiAction.adsCampaignViewed
    }
}
