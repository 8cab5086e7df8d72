/*
 * Moxy view contract for a list of user templates, with loading and empty states, a title dialog
 * with a save toggle, and updates for renamed or moved items.
 */
package alot.pro.alotpro.mvp.smartbrowser

import alot.pro.alotpro.model.UserTemplate
import moxy.MvpView
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

interface UserTemplatesView : MvpView {

    fun showTemplates(templates: MutableList<UserTemplate>)

    fun showLoading()

    fun hideLoading()

    fun showEmptyTemplates()

    /**
     * This runs once, so the rename of one item is not applied again to a recreated view.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showTemplateRenamed(position: Int, newTitle: String)

    fun setSaveEnabled(enabled: Boolean)

    fun showTemplateTitle(title: String)

    fun showTemplateDialog()

    fun hideTemplateDialog()

    /**
     * This runs once, so a reattached view does not repeat the move.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showTemplateMoved(fromPosition: Int, toPosition: Int)
}
