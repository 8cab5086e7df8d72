/*
 * Declares the commands a presenter sends to the home screen through Moxy's view state.
 * AddToEndSingleStrategy methods keep only their latest call and replay it when a view attaches
 * again. OneExecutionStateStrategy methods run once without replay, which suits passing values
 * such as titles, warnings, positions and links.
 */
package app.views

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

interface HomeView : MvpView {
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showLogin()

    fun hideContent()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showRetry()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showTitle(title: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showWarning(warning: String)

    fun showCount(count: Int)

    /**
     * Because this strategy replays the latest call, a recreated view receives the last error
     * message again.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showError(message: String)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showMenu()

    fun showSplash()

    fun showDetails()

    fun hideMenu()

    fun showProgress()

    fun showSettings()

    fun showIntro()

    fun hideProgress()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showPosition(index: Int)

    fun showRecords()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showSubtitle(subtitle: String)

    fun hideDialog()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showWelcome()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showLink(returnData: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun setColor(color: Int)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showList()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showHistory()
}
