/*
 * Shows one feed item's poll full-screen and sends the user's vote to the server. onCreate parses
 * the item from the JSON intent extra "feedItem", fills the toolbar, source, date and optional
 * cover, binds the poll into the PollView and registers the activity as its option listener. When
 * the PollView reports a selection, startVote builds a VoteFeedPollRequest, sends it through
 * AsyncClient on the main dispatcher, and then either stores the returned poll and rebinds, or
 * shows an error toast. Each path then clears the loading state of whichever control started the
 * vote.
 */
package alot.pro.alotpro.ui.activity

import alot.pro.alotpro.R
import alot.pro.alotpro.asyncapiv2.AsyncClient
import alot.pro.alotpro.asyncapiv2.request.VoteFeedPollRequest
import alot.pro.alotpro.asyncapiv2.response.VoteFeedPollResponse
import alot.pro.alotpro.enums.FeedElement
import alot.pro.alotpro.enums.ResponseCode
import alot.pro.alotpro.model.FeedItem
import alot.pro.alotpro.ui.view.PollSingleOptionView
import alot.pro.alotpro.ui.view.PollView
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import app.text.ViewUtils
import app.AppHolder
import app.AppUtils
import com.bumptech.glide.Glide
import com.gjiazhe.scrollparallaximageview.ScrollParallaxImageView
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.social.auth.PollOptionListener

class FeedPollActivity : AppCompatActivity(), PollOptionListener {

    /**
     * Assigned once in onCreate before the listener is registered, so callbacks always see it; its
     * poll is replaced after each successful vote.
     */
    private lateinit var feedItem: FeedItem

    /**
     * Redraws from feedItem.poll, so callers must store a new poll first; the !! throws if the
     * item has no poll.
     */
    private fun bindPoll() {
        findViewById<PollView>(R.id.poll_view).bindPoll(feedItem.id, feedItem.poll!!)
    }

    /**
     * A null view is the whole-poll vote button path, which startVote handles separately.
     */
    override fun onPollOptionSelected(pollView: PollView, view: PollSingleOptionView?) {
        startVote(pollView, view)
    }

    /**
     * The coroutine runs on the main dispatcher so the view updates after the request stay on the
     * UI thread; the returned Job is not kept.
     */
    private fun startVote(pollView: PollView, singleOptionView: PollSingleOptionView?): Job =
        GlobalScope.launch(Dispatchers.Main) {
            // A single option view votes for its own option, otherwise the poll's selection is sent
            val selectedOptions = if (singleOptionView == null) {
                pollView.selectedOptionIds
            } else {
                listOf(singleOptionView.pollOption.id)
            }

            val voteRequest = VoteFeedPollRequest(
                pollView.poll.id,
                selectedOptions
            )

            // A null response is handled like a non-OK code and takes the error branch.
            val voteResponse = AsyncClient.get(voteRequest, VoteFeedPollResponse::class.java)

            if (voteResponse != null && voteResponse.responseCode == ResponseCode.OK) {
                // initFields runs on the new poll before it is stored and bound; the safe call
                // skips it when the answer has no poll.
                voteResponse.poll?.initFields()
                pollView.setOptionsInteractive(true)
                // Stored before rebinding so bindPoll draws the server's updated poll; an answer
                // without a poll keeps the one shown.
                feedItem.poll = voteResponse.poll ?: feedItem.poll

                // Whole-poll vote: the loader fades out in 50 ms and the button collapses over 100
                // ms; rebinding waits in the collapse callback until the button is gone.
                if (singleOptionView == null) {
                    ViewCompat.animate(pollView.voteBtn.loadingView).alpha(0F).setDuration(50).start()
                    ViewUtils.collapse(pollView.voteBtn, 100L) {
                        pollView.voteBtn.visibility = View.GONE
                        bindPoll()
                    }
                } else {
                    // A single option vote has no button to collapse, so it rebinds at once.
                    singleOptionView.hideVoteLoading()
                    bindPoll()
                }
            } else {
                // On failure the options are switched to non-interactive, the opposite of the
                // success path.
                pollView.setOptionsInteractive(false)
                Toast.makeText(
                    AppHolder.instance().getAppContext(),
                    R.string.error_loading,
                    Toast.LENGTH_SHORT
                ).show()
                // Only the control that started the vote has its loading cleared.
                if (singleOptionView == null) {
                    pollView.voteBtn.hideLoading()
                } else {
                    singleOptionView.hideVoteLoading()
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val pollJson = intent.getStringExtra("feedItem")
        feedItem = Gson().fromJson(pollJson, FeedItem::class.java)

        setContentView(R.layout.activity_feed_poll)

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        // Elevation of 10 is applied only when the toolbar is found.
        findViewById<Toolbar>(R.id.toolbar)?.let { ViewCompat.setElevation(it, 10F) }
        findViewById<PollView>(R.id.poll_view).onFeedPollVoteClickListener = this
        findViewById<PollView>(R.id.poll_view).bindPoll(feedItem.id, feedItem.poll!!)
        findViewById<TextView>(R.id.source_name).text = feedItem.source.name
        findViewById<TextView>(R.id.date).text = AppUtils.formatProjectDate(feedItem.date)

        // The cover is loaded only when the item has an IMAGE element and a non-null coverUrl; an
        // IMAGE item without a URL keeps the cover view visible but empty.
        if (feedItem.hasElement(FeedElement.IMAGE)) {
            feedItem.coverUrl?.let {
                Glide.with(this)
                    .load(it)
                    .into(findViewById<ScrollParallaxImageView>(R.id.cover))
            }
        } else {
            findViewById<ScrollParallaxImageView>(R.id.cover).visibility = View.GONE
        }
    }

    /**
     * Only the Up arrow is handled; it closes the activity, and every other item returns false.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return false
    }
}
