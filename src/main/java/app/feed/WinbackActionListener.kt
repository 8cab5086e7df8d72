/*
 * When the fragment has no winback job, starts a purchase check and stores the returned job
 * through setUndoJob.
 */
package app.feed

import alot.pro.alotpro.ui.fragment.NewProjectsFragment
import dialogs.ActionListener

class WinbackActionListener(private val fragment: NewProjectsFragment) : ActionListener {
    override fun onAction() {
        if (NewProjectsFragment.getWinbackJob(fragment) == null) {
            NewProjectsFragment.setUndoJob(fragment, NewProjectsFragment.startPurchasedCheck(fragment))
        }
    }
}
