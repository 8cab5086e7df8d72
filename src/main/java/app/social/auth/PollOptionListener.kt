package app.social.auth

import alot.pro.alotpro.ui.view.PollSingleOptionView
import alot.pro.alotpro.ui.view.PollView

/**
 * Interface definition for a callback to be invoked when user select vote option.
 */
interface PollOptionListener {
    /**
     * optionView may be null, so handlers must not assume a selected view.
     */
    fun onPollOptionSelected(pollView: PollView, optionView: PollSingleOptionView?)
}
