/*
 * Holds a list of Step values, which is empty until it is assigned.
 */
package alot.pro.alotpro.asyncapiv2.response

import alot.pro.alotpro.enums.Step

class GetPassedStepsResponse : BaseResponse() {
    var items: List<Step> = ArrayList()
}
