/*
 * Declares the view commands for a salary project list: progress, results, empty state, load
 * errors and added items.
 */
package alot.pro.alotpro.mvp.salary

import alot.pro.alotpro.model.SalaryProject
import moxy.MvpView

interface SalaryProjectsDetailedView: MvpView {
    fun showProgress()
    fun hideProgress()
    fun showProjects(projects: List<SalaryProject>)
    fun showError()
    fun showEmptyState()
    fun showLoadMoreError()
    fun onProjectsAdded(size: Int)
}
