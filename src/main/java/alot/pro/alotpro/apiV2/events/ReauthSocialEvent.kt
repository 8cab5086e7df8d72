/*
 * Declares no fields, so an instance conveys only its class.
 */
package alot.pro.alotpro.apiV2.events

class ReauthSocialEvent
