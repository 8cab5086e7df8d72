/*
 * Holds a mutable ArrayList of FaqElement entries that starts empty.
 */
package alot.pro.alotpro.asyncapiv2.response

import alot.pro.alotpro.model.FaqElement

class GetFaqsResponse : BaseResponse() {
    var items: ArrayList<FaqElement> = ArrayList()
}
