/*
 * Carries a single non-null User and nothing else.
 */
package alot.pro.alotpro.apiV2.events

import alot.pro.alotpro.model.User

class UpdateFilterWithServerSettings(
    val user: User
)
