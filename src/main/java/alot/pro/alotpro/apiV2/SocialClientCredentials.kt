/*
 * Pairs a mutable token string with its mutable SocialType source.
 */
package alot.pro.alotpro.apiV2

import alot.pro.alotpro.enums.SocialType

class SocialClientCredentials(var token: String, var source: SocialType)
