/*
 * Lists the commands a presenter sends to a screen of user templates, covering the list, progress,
 * messages, an editor and closing.
 */
package app.views

import alot.pro.alotpro.model.UserTemplate
import moxy.MvpView
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

interface TemplatesView : MvpView {
    /**
     * Counts are delivered once and are not replayed when the view attaches again.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showCounts(myCount: Int, companyCount: Int)
    
    fun showTemplates(templates: List<UserTemplate>)
    
    fun showMessage(message: String)
    
    fun setProgressVisible(visible: Boolean)
    
    fun showContent()
    
    fun showEditor()
    
    fun close()
    
    fun hideProgress()
    
    fun clearList()
    
    /**
     * Like showCounts, this runs once rather than being replayed after a reattach.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showTemplateError(index: Int, message: String)
}
