/*
 * Opens one feed element from an id passed in the launching intent. It shows a progress dialog and
 * requests the element from ApiV2Client, which returns a request id. The activity then waits for a
 * FeedElementLoaded event with that same id. On success it hands the item as JSON to
 * FeedPollActivity for poll items or to FeedDetailsActivity otherwise, and on failure it toasts
 * the server message. In every outcome the activity finishes itself.
 */
package alot.pro.alotpro.ui.activity

import alot.pro.alotpro.R
import alot.pro.alotpro.apiV2.ApiV2Client
import alot.pro.alotpro.apiV2.events.FeedElementLoaded
import alot.pro.alotpro.enums.FeedElement
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.AppHolder
import com.google.gson.Gson
import com.afollestad.materialdialogs.MaterialDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FeedDeepLinkActivity : AppCompatActivity() {
    private var requestId = 0
    private var loadingDialog: MaterialDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only the text before the first hyphen is parsed, so "42-some-title" yields 42; a missing
        // extra or a non-numeric prefix falls back to 0, which is still requested.
        val feedElementId = (intent.getStringExtra("feedElementId") ?: "0").split("-")[0].toLongOrNull() ?: 0L
        loadingDialog = MaterialDialog.Builder(this)
                .content(R.string.deep_link_feed)
                .progress(true, 0)
                .dismissListener { di: DialogInterface? ->
                    finish()
                }
                .show()
        // The returned id is kept so that feedLoaded can ignore responses belonging to other
        // requests.
        requestId = ApiV2Client.getInstance().getFeedElement(feedElementId)
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Because the subscription is sticky, an event posted before onResume registers the activity
     * is still delivered once it registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun feedLoaded(event: FeedElementLoaded) {
        if (requestId != event.requestId) {
            return
        }

        // Dismissing the dialog also runs its dismiss listener, which calls finish.
        loadingDialog?.dismiss()
        if (event.successFromServer) {
            if (event.feedItem!!.hasElement(FeedElement.POLL)) {
                val intent = Intent(this, FeedPollActivity::class.java);
                intent.putExtra("feedItem", Gson().toJson(event.feedItem))

                startActivity(intent)
            } else {
                val intent = Intent(this, FeedDetailsActivity::class.java);
                // Passing false makes FeedDetailsActivity render this item's body directly,
                // without a second request or a result.
                intent.putExtra("needLoading", false)
                intent.putExtra("feedItem", Gson().toJson(event.feedItem))

                startActivity(intent)
            }
        } else {
            Toast.makeText(AppHolder.getInstance().getAppContext(), event.errorMessage, Toast.LENGTH_LONG).show()
        }

        finish()
    }
}
