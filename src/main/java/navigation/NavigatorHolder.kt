package navigation

/**
 * Holds the navigator of the resumed activity. Commands sent while no navigator is set wait here
 * and run, in order, once one is set.
 */
class NavigatorHolder {

    private var navigator: Navigator? = null
    private val pending = ArrayList<Array<out Command>>()

    fun setNavigator(navigator: Navigator) {
        this.navigator = navigator
        while (pending.isNotEmpty()) {
            val current = this.navigator ?: break
            current.applyCommands(pending.removeAt(0))
        }
    }

    fun removeNavigator() {
        navigator = null
    }

    internal fun execute(commands: Array<out Command>) {
        val current = navigator
        if (current != null) {
            current.applyCommands(commands)
        } else {
            pending.add(commands)
        }
    }
}
