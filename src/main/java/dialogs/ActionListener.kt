/*
 * Callback with no arguments that GracePeriodDialogs invokes after its positive action.
 */
package dialogs

interface ActionListener {
    fun onAction()
}
