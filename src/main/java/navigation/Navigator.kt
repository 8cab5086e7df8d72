package navigation

/**
 * Carries out the router's commands, in order; set while its activity is resumed.
 */
interface Navigator {
    fun applyCommands(commands: Array<out Command>)
}
