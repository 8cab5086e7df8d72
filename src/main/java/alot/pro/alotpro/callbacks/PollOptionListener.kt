/*
 * Gets a poll view and the option view selected in it.
 */
package alot.pro.alotpro.callbacks

import alot.pro.alotpro.ui.view.PollSingleOptionView
import alot.pro.alotpro.ui.view.PollView

interface PollOptionListener {

    fun onOptionSelected(pollView: PollView, optionView: PollSingleOptionView)
}
