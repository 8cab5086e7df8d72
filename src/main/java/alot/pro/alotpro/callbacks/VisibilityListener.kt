/*
 * Gets a flag saying whether something became visible or hidden.
 */
package alot.pro.alotpro.callbacks

interface VisibilityListener {
    fun onVisibilityChanged(visible: Boolean)
}
