/*
 * Carries a request code, success flag and credentials; message and isSocialAlreadyAttached are
 * optional and default to empty and false.
 */
package alot.pro.alotpro.apiV2.events

import alot.pro.alotpro.apiV2.SocialClientCredentials

class AuthSocialFinished
    constructor(val requestCode: Int,
        val successFromServer: Boolean,
        val socialClient: SocialClientCredentials,
        val message: String = "",
        val isSocialAlreadyAttached: Boolean = false)
