/*
 * Carries a server-success flag and an optional error message string.
 */
package alot.pro.alotpro.apiV2.events

class ActivateSubscriptionEvent
    constructor(val successFromServer: Boolean, val errorMessage: String = "")
