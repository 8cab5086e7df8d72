/*
 * Holds a request code, a success flag and an optional map of errors that may be null.
 */
package alot.pro.alotpro.apiV2.events

class SaveUserInfoSent
    constructor(val requestCode: Int, val successFromServer: Boolean,
        val errors: Map<String, String>? = null)
