/*
 * A single callback with no arguments; the notifier passes no details about the change.
 */
package app.social.auth

interface OnChangeListener {
    fun onChange()
}
