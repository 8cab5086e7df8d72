/*
 * Has no fields, so an instance carries nothing beyond its type.
 */
package alot.pro.alotpro.apiV2.events

class AdsCampaignsLoaded
