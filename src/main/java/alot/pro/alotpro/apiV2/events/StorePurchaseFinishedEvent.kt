/*
 * Carries a server-success flag and a User, which may be null.
 */
package alot.pro.alotpro.apiV2.events

import alot.pro.alotpro.model.User

class StorePurchaseFinishedEvent(val successFromServer: Boolean, val user: User?)
