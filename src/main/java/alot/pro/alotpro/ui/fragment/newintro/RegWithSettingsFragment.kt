/*
 * Shows the last intro step, where registration is retried and the result appears as either a
 * welcome state or a failure state. The next button asks the injected presenter to retry
 * registration, and the help button opens the chat conversations. The presenter then drives the
 * screen through the ProfileView callbacks, which toggle the buttons, the description and the
 * animation speed. Both failure callbacks set a description message first and then share one
 * layout change.
 */
package alot.pro.alotpro.ui.fragment.newintro

import alot.pro.alotpro.R
import alot.pro.alotpro.data.FreshChatController
import alot.pro.alotpro.mvp.newintro.presenter.RegWithSettingsPresenter
import app.text.ViewUtils
import app.view.ProfileView
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import moxy.MvpAppCompatFragment
import moxy.presenter.InjectPresenter

class RegWithSettingsFragment : MvpAppCompatFragment(), ProfileView {
    companion object {
        fun createInstance(): RegWithSettingsFragment {
            return RegWithSettingsFragment()
        }

        /**
         * The host activity is cast to AppCompatActivity to open the conversations, so the
         * fragment must be attached to an activity of that type.
         */
        private fun onChatClick(fragment: RegWithSettingsFragment, view: View) {
            FreshChatController.showConversations(fragment.activity as AppCompatActivity)
        }

        private fun onNextClick(fragment: RegWithSettingsFragment, view: View) {
            fragment.presenter.retryRegistration()
        }
    }

    @InjectPresenter
    lateinit var presenter: RegWithSettingsPresenter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_newintro_end_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val activity = activity

        // The highlight colour is read from the activity, so the link text is only styled while
        // the fragment is attached to one.
        if (activity != null) {
            ViewUtils.setHighlightedText(
                requireView().findViewById(R.id.endIntroWiki),
                getString(R.string.intro_end_wiki_link),
                ContextCompat.getColor(activity, R.color.intro_main_button)
            )
        }

        requireView().findViewById<TextView>(R.id.NewIntroNextButton)
            .setOnClickListener { onNextClick(this, it) }
        requireView().findViewById<TextView>(R.id.NewIntroHelpButton)
            .setOnClickListener { onChatClick(this, it) }
        // This runs only on first creation, so the presenter is not told the screen opened again
        // when the fragment is restored from saved state.
        when (savedInstanceState) {
            null -> {
                presenter.onScreenOpened()
            }
        }
    }

    override fun showWelcome() {

        // The animation plays at full speed in the welcome state, while showFailure slows the same
        // animation to 0.7.
        requireView().findViewById<LottieAnimationView>(R.id.editor).setSpeed(1f)

        requireView().findViewById<TextView>(R.id.NewIntroNextButton).setVisibility(View.GONE)
        requireView().findViewById<TextView>(R.id.NewIntroHelpButton).setVisibility(View.GONE)
        requireView().findViewById<TextView>(R.id.NewIntroDescription).setVisibility(View.GONE)
        requireView().findViewById<TextView>(R.id.NewIntroWelcomeButton).setVisibility(View.VISIBLE)


    }

    override fun showNoNetwork() {

        requireView().findViewById<TextView>(R.id.NewIntroDescription).text =
            resources.getString(R.string.intro_connection_failure_text_no_internet)
        showFailure()
    }

    override fun hideWelcome() {

        requireView().findViewById<TextView>(R.id.NewIntroDescription).text =
            resources.getString(R.string.intro_connection_failure_text_error)
        showFailure()
    }

    /**
     * The help button's visibility is left as it is, so if showWelcome hid it earlier, a later
     * failure shows only the next button and the description.
     */
    private fun showFailure() {

        requireView().findViewById<LottieAnimationView>(R.id.editor).setSpeed(0.7f)
        requireView().findViewById<TextView>(R.id.NewIntroWelcomeButton).setVisibility(View.GONE)
        requireView().findViewById<TextView>(R.id.NewIntroDescription).setVisibility(View.VISIBLE)
        requireView().findViewById<TextView>(R.id.NewIntroNextButton).setVisibility(View.VISIBLE)
    }
}
