/*
 * Lays out a poll: a title, a subtitle with the vote count, one option view per option, and a vote
 * button used only for multiple-choice polls. bindPoll must run first, because poll is lateinit
 * and both onClick and selectedOptionIds read it. A single-choice tap locks all options, shows
 * that option's spinner and reports the tapped view to the listener straight away. A multi-choice
 * tap only toggles that option's checked flag and enables or disables the button. Pressing the
 * button then locks the options and reports with a null view.
 */
package alot.pro.alotpro.ui.view

import alot.pro.alotpro.R
import alot.pro.alotpro.enums.FeedPoolType
import alot.pro.alotpro.model.FeedPoll
import alot.pro.alotpro.model.FeedPoolOption
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.social.auth.PollOptionListener
import app.text.ViewUtils

class PollView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle), View.OnClickListener {
    /**
     * When this is null, clicks still lock the options and show loading, but nothing is reported.
     */
    var onFeedPollVoteClickListener: PollOptionListener? = null
    var voteBtn: PollVoteButton
    private var titleView: TextView
    private var subtitleView: TextView
    private var optionsContainer: LinearLayout

    var feedId: Long = 0
    lateinit var poll: FeedPoll
    private var multiChoice = false

    init {
        orientation = VERTICAL
        inflate(context, R.layout.feed_poll, this)
        titleView = findViewById(R.id.feedPollTitle)
        subtitleView = findViewById(R.id.feedPollSubtitle)
        optionsContainer = findViewById(R.id.feedPollVariantsContainer)
        voteBtn = findViewById(R.id.feedPollVoteBtn)
        // Passes null instead of an option view. The checked options can be read through
        // selectedOptionIds.
        voteBtn.setOnClickListener { v: View ->
            setOptionsInteractive(true)
            voteBtn.showLoading()
            if (onFeedPollVoteClickListener != null) {
                onFeedPollVoteClickListener!!.onPollOptionSelected(this, null)
            }
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    fun bindPoll(feedId: Long, feedPoll: FeedPoll) {
        this.feedId = feedId
        this.poll = feedPoll
        // Any type other than MULTI_CHOICE is treated as single-choice.
        multiChoice = poll.type == FeedPoolType.MULTI_CHOICE
        titleView.setText(poll.title)
        // With zero votes the subtitle invites the user to vote first. Otherwise the plural form
        // is chosen by the count, which is also filled into the text: 1 and 5 may get different
        // wording.
        subtitleView.setText(
            if (poll.totalVotesCount == 0) context.getString(R.string.feed_poll_be_first) else
                String.format(
                    context.resources.getQuantityString(
                        R.plurals.feed_poll_total_votes,
                        poll.totalVotesCount,
                        poll.totalVotesCount
                    )
                )
        )
        // Clears earlier option views, so binding again does not add duplicates.
        optionsContainer.removeAllViews()
        for (variant in feedPoll.options) {
            val itemView = if (multiChoice) PollMultiOptionView(context) else PollSingleOptionView(context)
            itemView.bind(variant)
            itemView.setOnClickListener(this)
            // For a poll the user has already voted in, each option stops taking clicks and draws
            // its result, with the poll's total as the bar maximum.
            if (poll.alreadyVoted) {
                itemView.isClickable = false
                itemView.selectOption(poll.totalVotesCount)
            }
            optionsContainer.addView(itemView)
        }
        // The button shows only on a multi-choice poll that has not been voted yet. It starts
        // disabled until onClick sees at least one checked option.
        if (multiChoice) {
            if (poll.alreadyVoted) {
                voteBtn.visibility = GONE
            } else {
                voteBtn.visibility = VISIBLE
                voteBtn.disable()
            }
        } else {
            voteBtn.visibility = GONE
        }
    }

    // Passing true makes every option view non-clickable and non-focusable.
    fun setOptionsInteractive(locked: Boolean) {
        ViewUtils.forEachChild(optionsContainer) { _, optionView ->
            optionView.isClickable = !locked
            optionView.isFocusable = !locked
        }
    }

    /**
     * Ids of the options whose checked flag is set, in poll.options order. The list is empty when
     * nothing is checked.
     */
    val selectedOptionIds: List<Long>
        get() = ArrayList<FeedPoolOption>().run {
            for (variant in poll.options) if (variant.checked) add(variant)
            map { pollOption -> pollOption.id }
        }

    /**
     * Handles clicks by option view type. Clicks from any other view are ignored.
     */
    override fun onClick(v: View) {
        if (v is PollSingleOptionView) {
            setOptionsInteractive(true)
            v.showVoteLoading()
            if (onFeedPollVoteClickListener != null) {
                onFeedPollVoteClickListener!!.onPollOptionSelected(this, v)
            }
        } else if (v is PollMultiOptionView) {
            v.toggleChecked()
            // The button is re-evaluated after every toggle, so unchecking the last option
            // disables it again.
            if (selectedOptionIds.isEmpty()) voteBtn.disable() else voteBtn.enable()
        }
    }
}
