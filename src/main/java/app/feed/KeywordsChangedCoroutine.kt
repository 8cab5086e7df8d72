/*
 * Refreshes the new-projects and favorite-projects badges on the fragment's main activity, and
 * throws if the fragment has no such activity.
 */
package app.feed

import alot.pro.alotpro.ui.fragment.NewProjectsFragment

suspend fun notifyKeywordsChanged(fragment: NewProjectsFragment) {
    val activity = NewProjectsFragment.mainActivityOf(fragment)
        ?: throw UninitializedPropertyAccessException("lateinit property activity has not been initialized")
    activity.navigation.updateNewProjectsBadge()
    activity.navigation.updateFavoriteProjectsBadge()
}
