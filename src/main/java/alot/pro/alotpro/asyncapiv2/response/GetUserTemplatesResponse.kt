/*
 * Holds a mutable ArrayList of UserTemplate entries that starts empty.
 */
package alot.pro.alotpro.asyncapiv2.response

import alot.pro.alotpro.model.UserTemplate

class GetUserTemplatesResponse : BaseResponse() {
    var items: ArrayList<UserTemplate> = ArrayList()

}
