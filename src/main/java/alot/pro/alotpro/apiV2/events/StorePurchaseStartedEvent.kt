/*
 * Has no fields, so an instance carries only its type.
 */
package alot.pro.alotpro.apiV2.events

class StorePurchaseStartedEvent
