/*
 * Callback interface with separate hooks for a positive and a negative choice.
 */
package app.social.auth

interface ActionListener {
    fun onPositive()
    fun onNegative()
}
