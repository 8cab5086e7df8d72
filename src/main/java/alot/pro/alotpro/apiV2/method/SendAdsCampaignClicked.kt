/*
 * Payload reporting a click on the ad campaign with this id.
 */
package alot.pro.alotpro.apiV2.method

class SendAdsCampaignClicked(
    var campaignId: Long,
) : Action() {
    init {
        action = ApiAction.adsCampaignClicked
    }
}
