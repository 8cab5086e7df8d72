/*
 * Reports a Step as passed or skipped, tagged stepPassed on construction.
 */
package alot.pro.alotpro.asyncapiv2.request

import alot.pro.alotpro.enums.Step

class StepPassedRequest(val step: Step, val skip: Boolean): BaseRequest() {
    init {
        action = ApiAction.stepPassed
    }
}
