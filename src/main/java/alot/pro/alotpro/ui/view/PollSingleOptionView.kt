/*
 * Draws one option of a single-choice poll: its title, a loading spinner and the result bar with
 * its count. It has no checkbox. PollView handles the tap, locks all options and turns this view's
 * spinner on through showVoteLoading. selectOption then draws the result against the total given
 * by its caller.
 */
package alot.pro.alotpro.ui.view

import alot.pro.alotpro.R
import alot.pro.alotpro.model.FeedPoolOption
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat

class PollSingleOptionView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : BasePollOptionView(context, attrs, defStyle) {
    lateinit var pollOption: FeedPoolOption
    private var titleView: TextView
    /**
     * Public, and otherwise changed only through showVoteLoading and hideVoteLoading.
     */
    var voteLoading: ProgressBar
    var voteCountProgress: ProgressBar
    var voteCountTV: TextView

    init {
        inflate(context, R.layout.feed_poll_option_item_single, this)
        this.titleView = findViewById(R.id.feedPollVariantTitle)
        this.voteLoading = findViewById(R.id.feedPollVoteSingleLoading)
        this.voteCountProgress = findViewById(R.id.feedPollVariantChoiceProgress)
        this.voteCountTV = findViewById(R.id.feedPollVariantCount)
    }

    /**
     * Only stores the option and sets its title. Result views stay as the layout defines them
     * until selectOption runs.
     */
    override fun bind(option: FeedPoolOption) {
        pollOption = option
        titleView.text = option.text
    }

    // Shows this option's vote result against the poll's total votes.
    override fun selectOption(params: Int) {
        val votesCount = pollOption.votesCount
        // A zero vote count leaves the count view hidden or unchanged, the same as in the
        // multi-choice view.
        if (votesCount > 0) {
            voteCountTV.visibility = VISIBLE
            voteCountTV.text = votesCount.toString()
        }
        // Max goes first so that progress is not clamped to an older, smaller max.
        voteCountProgress.max = params
        voteCountProgress.progress = votesCount
        if (pollOption.voted) {
            titleView.setTextColor(Color.BLACK)
            titleView.setTypeface(titleView.typeface, Typeface.BOLD)
        } else {
            titleView.setTextColor(ContextCompat.getColor(context, R.color.feed_poll_option_unchecked_text))
            titleView.setTypeface(titleView.typeface, Typeface.NORMAL)
        }
    }

    /**
     * Only hides the spinner; it does not re-enable the options.
     */
    fun hideVoteLoading() {
        voteLoading.visibility = GONE
    }

    fun showVoteLoading() {
        voteLoading.visibility = VISIBLE
    }
}
