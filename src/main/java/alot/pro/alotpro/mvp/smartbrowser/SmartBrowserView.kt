/*
 * Moxy view contract for the smart browser screen, covering error and save dialogs, the site list,
 * editor, tabs, progress, URL and messages. The presenter drives it through Moxy's view state, and
 * each method's strategy annotation decides whether that command is replayed when a view is
 * recreated or reattached.
 */
package alot.pro.alotpro.mvp.smartbrowser

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

interface SmartBrowserView : MvpView {
    fun showErrorDialog()

    fun hideErrorDialog()

    fun showRetry()

    fun showNoInternet()

    /**
     * With AddToEndSingleStrategy, Moxy keeps only the latest call of this command in its view
     * state, so a recreated view shows the site list again.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showSiteList()

    fun hideSiteList()

    fun showSuccessMessage()

    /**
     * With OneExecutionStateStrategy, the command runs once and is dropped, so the same message
     * does not pop up again after a rotation.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showMessage(message: String)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showSaveDialog()

    fun hideSaveDialog()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showEditor()

    /**
     * The tab switch runs only once and is not repeated on a later reattach.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun selectTab(position: Int)

    fun clearInput()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun hideKeyboard()

    /**
     * Only the most recent title is kept, and it is reapplied to a recreated view.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showTitle(title: String)

    fun showProgressPercent(percent: Int)

    fun onSelectionCleared()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showToast(message: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showUrl(url:String)

    /**
     * The loading marker for this index is delivered once and never replayed.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showLoadingItem(index:Int)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showWarning(message: String)

    fun hideLoading()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun hideContent()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showEmptyList()
}
