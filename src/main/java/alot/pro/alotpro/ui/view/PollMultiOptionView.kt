/*
 * Draws one option of a multiple-choice poll, with an image that shows whether it is checked and,
 * once results are shown, a progress bar and vote count. bind must run before updateCheckBox,
 * selectOption or toggleChecked, because each of them reads the lateinit pollOption. toggleChecked
 * changes the checked flag on the same FeedPoolOption object that was passed to bind. PollView
 * then reads that flag from its poll's options list to collect the selected ids.
 */
package alot.pro.alotpro.ui.view

import alot.pro.alotpro.R
import alot.pro.alotpro.model.FeedPoolOption
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat

class PollMultiOptionView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : BasePollOptionView(context, attrs, defStyle) {
    /**
     * Set only by bind. Reading it before bind throws UninitializedPropertyAccessException.
     */
    lateinit var pollOption: FeedPoolOption
    private var titleView: TextView
    private var checkBox: ImageView
    private var progressBar: ProgressBar
    private var countView: TextView

    init {
        inflate(context, R.layout.feed_poll_option_item_multi, this)
        this.titleView = findViewById(R.id.feedPollVariantTitle)
        this.checkBox = findViewById(R.id.feedPollMultiCheckBox)
        this.progressBar = findViewById(R.id.feedPollVariantChoiceProgress)
        this.countView = findViewById(R.id.feedPollVariantCount)
    }

    /**
     * Picks the checked or unchecked drawable from the option's current checked flag.
     */
    private fun updateCheckBox() {
        checkBox.setImageResource(
            if (pollOption.checked) R.drawable.feed_poll_multi_option_checked
            else R.drawable.feed_poll_multi_option_unchecked
        )
    }

    override fun bind(option: FeedPoolOption) {
        pollOption = option
        titleView.text = option.text
        updateCheckBox()
    }

    // Shows this option's vote result against the poll's total votes.
    override fun selectOption(params: Int) {
        // The checkbox is removed from the layout once results show, so the option no longer looks
        // selectable.
        checkBox.visibility = GONE
        val votesCount = pollOption.votesCount
        // The count is shown only when there is at least one vote. At zero, the count view keeps
        // whatever visibility it already had.
        if (votesCount > 0) {
            countView.visibility = VISIBLE
            countView.text = votesCount.toString()
        }
        // Max is set before progress because ProgressBar clamps progress to the current max. With
        // params 10 and votesCount 3, the bar fills 3 of 10.
        progressBar.max = params
        progressBar.progress = votesCount
        // The option this user voted for is drawn bold black. Every other option gets the
        // unchecked colour and normal weight.
        if (pollOption.voted) {
            titleView.setTextColor(Color.BLACK)
            titleView.setTypeface(titleView.typeface, Typeface.BOLD)
        } else {
            titleView.setTextColor(ContextCompat.getColor(context, R.color.feed_poll_option_unchecked_text))
            titleView.setTypeface(titleView.typeface, Typeface.NORMAL)
        }
    }

    fun toggleChecked() {
        pollOption.checked = !pollOption.checked
        updateCheckBox()
    }
}
