/*
 * Wraps a vote button and a loading indicator in one frame, which the constructor inflates from a
 * layout. The button starts out disabled. Callers switch clickability with enable and disable.
 * They swap the button for the spinner with showLoading and hideLoading, which change only
 * visibility and keep the enabled state.
 */
package alot.pro.alotpro.ui.view

import alot.pro.alotpro.R
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class PollVoteButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private val voteButton: View
    var loadingView: View

    init {
        inflate(context, R.layout.feed_poll_vote_btn, this)
        voteButton = findViewById(R.id.feedPollVote)
        loadingView = findViewById(R.id.feedPollVoteLoading)
        disable()
    }

    fun disable() {
        voteButton.alpha = .5f
        voteButton.isClickable = false
        voteButton.isFocusable = false
    }

    fun enable() {
        voteButton.alpha = 1f
        voteButton.isClickable = true
        voteButton.isFocusable = true
    }

    fun showLoading() {
        voteButton.visibility = View.GONE
        loadingView.visibility = View.VISIBLE
    }

    fun hideLoading() {
        voteButton.visibility = View.VISIBLE
        loadingView.visibility = View.GONE
    }

    /**
     * Clicks are attached to the inner button, so disable() also blocks them.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        voteButton.setOnClickListener(listener)
    }

}
