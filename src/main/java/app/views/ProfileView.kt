/*
 * Lists the commands a presenter sends to the profile screen.
 */
package app.views

import moxy.MvpView

interface ProfileView : MvpView {
    fun setLoading(show: Boolean)
    fun showEmptyState()
    fun hideKeyboard()
    fun close()
    fun showCompleted()
    fun showDrafts()
}
