/*
 * Holds a request code, a server-success flag and an optional message.
 */
package alot.pro.alotpro.apiV2.events

class DetachSocialFinished
    constructor(val requestCode: Int,
        val successFromServer: Boolean,
        val message: String = "")
