/*
 * Holds one optional FaqElement, which stays null until it is set.
 */
package alot.pro.alotpro.asyncapiv2.response

import alot.pro.alotpro.model.FaqElement

class GetFaqElementResponse : BaseResponse() {
    var item: FaqElement? = null
}
