package app.view

import moxy.MvpView
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleTagStrategy

/**
 * Base of the view states of app.view: each view call becomes a command kept under the call's
 * name, so only the latest call of each name is replayed to a view that attaches later.
 */
abstract class TaggedViewState<V : MvpView> : MvpViewState<V>() {

    protected fun command(tag: String, action: (V) -> Unit) {
        val command = object : ViewCommand<V>(tag, AddToEndSingleTagStrategy::class.java) {
            override fun apply(view: V) = action(view)
        }
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            action(view)
        }
        viewCommands.afterApply(command)
    }
}
