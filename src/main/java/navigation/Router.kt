package navigation

/**
 * Moves between screens by sending commands to the navigator of the resumed activity.
 */
open class Router {

    internal val navigatorHolder = NavigatorHolder()

    protected fun executeCommands(vararg commands: Command) {
        navigatorHolder.execute(commands)
    }

    /** Opens the screen on top of the current one. */
    fun navigateTo(screen: Screen) {
        executeCommands(Forward(screen))
    }

    /** Clears the stack and shows the screen as the only one. */
    fun newRootScreen(screen: Screen) {
        executeCommands(BackTo(null), Replace(screen))
    }

    /** Shows the screen in place of the current one. */
    fun replaceScreen(screen: Screen) {
        executeCommands(Replace(screen))
    }

    /** Returns to the screen if it is in the stack, otherwise to the first screen. */
    fun backTo(screen: Screen?) {
        executeCommands(BackTo(screen))
    }

    /** Closes the current screen. */
    fun exit() {
        executeCommands(Back())
    }
}
