/*
 * Holds a social profile's source, names and URL; unassigned fields throw when read.
 */
package alot.pro.alotpro.model

import alot.pro.alotpro.enums.SocialType

class Social{
    lateinit var source: SocialType
    lateinit var firstName: String
    lateinit var lastName: String
    lateinit var socialUrl: String
}
