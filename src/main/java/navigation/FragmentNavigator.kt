/*
 * Turns router commands into fragment transactions and activity starts. applyCommands first
 * rebuilds localStack from the names in the fragment back stack, then runs each command, and every
 * command pushes, pops or trims localStack in step with the real stack. When back reaches the
 * bottom entry, firstOnEmpty decides whether to pop it or to close the activity. Subclasses can
 * hook each transaction through setupFragmentTransaction and change how the activity closes
 * through activityBack.
 */
package navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

/**
 * Shows fragment screens in the activity's container, keeping them in the fragment back stack under
 * their screen keys, and starts activity screens. Back on the first screen finishes the activity.
 */
open class FragmentNavigator(
    private val activity: FragmentActivity,
    private val containerId: Int
) : Navigator {

    private val fragmentManager: FragmentManager
        get() = activity.supportFragmentManager

    private val localStack = ArrayList<String>()

    /** Whether the bottom screen of the back stack was opened into an empty container: exit there closes the activity. */
    private var firstOnEmpty = false

    override fun applyCommands(commands: Array<out Command>) {
        // Pending transactions have to run before the back stack is read, or entries committed by
        // earlier commands would be missing from localStack.
        fragmentManager.executePendingTransactions()
        localStack.clear()
        for (i in 0 until fragmentManager.backStackEntryCount) {
            // An unnamed entry is kept as an empty string, so that indexes still line up with the
            // back stack.
            localStack.add(fragmentManager.getBackStackEntryAt(i).name ?: "")
        }
        for (command in commands) {
            applyCommand(command)
        }
    }

    protected open fun applyCommand(command: Command) {
        when (command) {
            is Forward -> forward(command)
            is Replace -> replace(command)
            is BackTo -> backTo(command)
            is Back -> back()
        }
    }

    /**
     * Called before each fragment change is committed, with the shown and the next fragment.
     */
    protected open fun setupFragmentTransaction(
        command: Command,
        currentFragment: Fragment?,
        nextFragment: Fragment?,
        fragmentTransaction: FragmentTransaction
    ) {
    }

    protected open fun activityBack() {
        activity.finish()
    }

    private fun forward(command: Forward) {
        val screen = command.screen
        val intent = screen.getActivityIntent(activity)
        if (intent != null) {
            activity.startActivity(intent)
            return
        }
        // This is checked only before the first entry is pushed. True means no fragment lies
        // beneath that entry, so popping it would leave a blank container.
        if (localStack.isEmpty()) firstOnEmpty = fragmentManager.findFragmentById(containerId) == null
        showFragment(command, screen, true)
    }

    private fun replace(command: Replace) {
        val screen = command.screen
        val intent = screen.getActivityIntent(activity)
        if (intent != null) {
            activity.startActivity(intent)
            activity.finish()
            return
        }
        if (localStack.isNotEmpty()) {
            // Popping the top entry and pushing the new one keeps the stack depth the same. With
            // an empty stack, the fragment is shown without a back stack entry.
            fragmentManager.popBackStack()
            localStack.removeAt(localStack.size - 1)
            showFragment(command, screen, true)
        } else {
            showFragment(command, screen, false)
        }
    }

    private fun showFragment(command: Command, screen: Screen, addToBackStack: Boolean) {
        val fragment = screen.getFragment()
            ?: throw IllegalStateException("${screen.screenKey} has neither a fragment nor an activity")
        val transaction = fragmentManager.beginTransaction()
        setupFragmentTransaction(command, fragmentManager.findFragmentById(containerId), fragment, transaction)
        transaction.replace(containerId, fragment)
        if (addToBackStack) {
            transaction.addToBackStack(screen.screenKey)
            localStack.add(screen.screenKey)
        }
        transaction.commit()
    }

    private fun back() {
        // Back pops when more than one entry remains, or when the single entry sits over a
        // fragment that was there before it. For example, with one entry and firstOnEmpty true, it
        // calls activityBack instead of popping.
        if (localStack.size > 1 || localStack.isNotEmpty() && !firstOnEmpty) {
            fragmentManager.popBackStack()
            localStack.removeAt(localStack.size - 1)
        } else {
            activityBack()
        }
    }

    private fun backTo(command: BackTo) {
        val key = command.screen?.screenKey
        // lastIndexOf finds the topmost entry with the key, so when a key appears twice, backTo
        // returns to the nearer one.
        val index = if (key == null) -1 else localStack.lastIndexOf(key)
        if (index == -1) {
            if (localStack.isNotEmpty()) {
                // This pops every entry, including the bottom one, leaving only whatever fragment
                // was shown without an entry.
                fragmentManager.popBackStack(
                    fragmentManager.getBackStackEntryAt(0).id,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE
                )
                localStack.clear()
            }
        } else {
            // Flag 0 pops down to the topmost entry with this name and keeps that entry. The loop
            // trims localStack to match, so a stack of A, B, C with key A leaves just A.
            fragmentManager.popBackStack(key, 0)
            while (localStack.size > index + 1) {
                localStack.removeAt(localStack.size - 1)
            }
        }
    }
}
