/*
 * Callback interface with a single hook invoked on close.
 */
package app.social.auth

interface CloseListener {
    fun onClose()
}
