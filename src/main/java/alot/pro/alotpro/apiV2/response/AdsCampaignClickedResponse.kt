/*
 * Empty Response subtype carrying just the inherited responseCode and time values.
 */
package alot.pro.alotpro.apiV2.response

class AdsCampaignClickedResponse : Response() {
}
