/*
 * Carries a SalaryProject list that may be null, plus server-success and firstLoading flags.
 */
package alot.pro.alotpro.apiV2.events

import alot.pro.alotpro.model.SalaryProject

class SalaryProjectsDetailedLoaded(val salaryProjects: List<SalaryProject>?,
        val successFromServer: Boolean,
        val firstLoading: Boolean)
