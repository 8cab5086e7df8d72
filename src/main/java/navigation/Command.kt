package navigation

/**
 * What the router asks the navigator to do.
 */
sealed class Command

/** Opens the screen on top of the current one. */
class Forward(val screen: Screen) : Command()

/** Puts the screen in place of the current one. */
class Replace(val screen: Screen) : Command()

/** Closes the current screen, or the activity when it is the last one. */
class Back : Command()

/** Goes back to the screen, or to the first screen when the screen is null or not in the stack. */
class BackTo(val screen: Screen?) : Command()
