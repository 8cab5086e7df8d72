/*
 * Payload recording a project's profit, with the currency taken from Prefs.currency at
 * construction.
 */
package alot.pro.alotpro.apiV2.method

import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.enums.Currency

class AddProjectSalary(
    var projectId: Long,
    var profitCount: Double
) : Action() {
    var profitCurrency: Currency = Prefs.currency

    init {
        action = ApiAction.addProjectSalary
    }
}
