/*
 * Callback receiving the new on or off state after a toggle.
 */
package app.social.auth

interface ToggleListener {
    fun onToggled(on: Boolean)
}
