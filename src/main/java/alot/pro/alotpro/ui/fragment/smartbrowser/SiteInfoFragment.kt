/*
 * Shows information about one site in the smart browser, driven by a Moxy presenter through the
 * SiteInfoView callbacks. newInstance writes three arguments, which the property readers read
 * back, and on a first creation onViewCreated hands them to the presenter. The presenter then
 * calls back to fill the content, to switch between the content and error layouts, and to fade a
 * loading overlay in or out. Taps on the links, the project button, the checkbox and retry all go
 * back to the presenter. Every callback looks its views up through requireView, so callbacks must
 * arrive while the fragment's view exists.
 */
package alot.pro.alotpro.ui.fragment.smartbrowser

import alot.pro.alotpro.R
import alot.pro.alotpro.enums.Site
import alot.pro.alotpro.model.SiteInfo
import alot.pro.alotpro.mvp.smartbrowser.SiteInfoPresenter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import app.AppHolder
import app.ResourceIds
import app.text.LazyProperty
import app.ui.logDebug
import app.views.SiteInfoView
import com.airbnb.lottie.LottieAnimationView
import moxy.MvpAppCompatFragment
import moxy.presenter.InjectPresenter

class SiteInfoFragment : MvpAppCompatFragment(), SiteInfoView {

    // Values read from the fragment arguments
    private val projectId by LazyProperty(ProjectIdProperty("project_id", 0))
    /**
     * The key strings must match those written in newInstance; any key that is not found falls
     * back to the default given here.
     */
    private val siteName by LazyProperty(SiteNameProperty("site", ""))
    private val fromBrowserPopup by LazyProperty(FromBrowserPopupProperty("from_popup", false))

    /**
     * Presenter
     */

    @InjectPresenter
    lateinit var presenter: SiteInfoPresenter

    /**
     * Navigation
     */

    companion object {

        /**
         * The framework keeps the arguments Bundle across fragment recreation, so the property
         * readers still find these three values afterwards.
         */
        fun newInstance(projectId: Long, siteName: String, fromBrowserPopup: Boolean): SiteInfoFragment {
            val fragment = SiteInfoFragment()
            fragment.arguments = Bundle().apply {
                putLong("project_id", projectId)
                putString("site", siteName)
                putBoolean("from_popup", fromBrowserPopup)
            }
            return fragment
        }
    }

    /**
     * Lifecycle
     */

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_browser_site_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs only on a first creation; after recreation the Moxy presenter keeps its state, so
        // setSite is not sent a second time.
        if (savedInstanceState == null) {
            presenter.setSite(projectId, siteName, fromBrowserPopup)
        }
    }

    /**
     * Public API
     */

    override fun showSiteInfo(siteInfo: SiteInfo, returnToProject: Boolean) {
        // Maps siteInfo.id to a Site constant by exact name; a null id gives null, and an id such
        // as "X" with no matching constant makes valueOf throw, which is turned into null here.
        val site = try {
            siteInfo.id?.let { Site.valueOf(it) }
        } catch (exception: IllegalArgumentException) {
            logDebug("Site not found in sites list")
            null
        }

        // With no known Site nothing is rendered, and the presenter is asked to refresh with the
        // same returnToProject flag.
        if (site == null) {
            presenter.refreshSiteInfo(returnToProject)
            return
        }

        requireView().findViewById<ImageView>(ResourceIds.siteIcon).setImageResource(site.imageId)
        requireView().findViewById<TextView>(ResourceIds.siteTitle).text = siteInfo.title
        requireView().findViewById<TextView>(ResourceIds.siteDescription).text = siteInfo.description

        // The badge follows the enum's pay flag, while paidSiteText further down follows
        // siteInfo.isPaid from the model, so the two can disagree.
        if (site.pay) {
            requireView().findViewById<TextView>(ResourceIds.paymentTypeButton).text = resources.getString(R.string.browser_greeting_button_paid)
            requireView().findViewById<TextView>(ResourceIds.paymentTypeButton).background = ContextCompat.getDrawable(AppHolder.getApp(), R.drawable.bg_browser_intro_paid)
        } else {
            requireView().findViewById<TextView>(ResourceIds.paymentTypeButton).text = resources.getString(R.string.browser_greeting_button_free)
            requireView().findViewById<TextView>(ResourceIds.paymentTypeButton).background = ContextCompat.getDrawable(AppHolder.getApp(), R.drawable.bg_browser_intro_free)
        }

        // Each link row is shown only for a non-empty link, and rows are only ever made visible
        // here, so a row shown by an earlier call stays visible.
        if (!siteInfo.regLink.isNullOrEmpty()) {
            requireView().findViewById<TextView>(ResourceIds.registrationLink).apply {
                isVisible = true
                setOnClickListener { presenter.submitUrl(siteInfo.regLink!!) }
            }
        }

        if (!siteInfo.pricesLink.isNullOrEmpty()) {
            requireView().findViewById<TextView>(ResourceIds.pricesLink).apply {
                isVisible = true
                setOnClickListener { presenter.submitUrl(siteInfo.pricesLink!!) }
            }
        }

        if (!siteInfo.wikiLink.isNullOrEmpty()) {
            requireView().findViewById<TextView>(ResourceIds.wikiLink).apply {
                isVisible = true
                setOnClickListener { presenter.submitUrl(siteInfo.wikiLink!!) }
            }
        }

        if (!siteInfo.withdrawLink.isNullOrEmpty()) {
            requireView().findViewById<TextView>(ResourceIds.withdrawLink).apply {
                isVisible = true
                setOnClickListener { presenter.submitUrl(siteInfo.withdrawLink!!) }
            }
        }

        // Runs whenever the list is non-null, so an empty list still shows both views with empty
        // text; joinToString separates items with ", ", so [en, ru] becomes "en, ru".
        siteInfo.supportLanguages?.run {
            requireView().findViewById<TextView>(ResourceIds.supportLanguagesTitle).isVisible = true
            requireView().findViewById<TextView>(ResourceIds.supportLanguagesText).apply {
                isVisible = true
                text = this@run.joinToString()
            }
        }

        if (siteInfo.isPaid) {
            requireView().findViewById<TextView>(ResourceIds.paidSiteText).text = getString(R.string.sb_greeting_paid_site)
        } else {
            requireView().findViewById<TextView>(ResourceIds.paidSiteText).text = getString(R.string.sb_greeting_free_site)
        }

        // Only the label depends on the flag; the click below always passes that same flag to the
        // presenter.
        if (returnToProject) {
            requireView().findViewById<TextView>(ResourceIds.goToProjectButton).text =
                    resources.getString(R.string.return_to_project_site)
        } else {
            requireView().findViewById<TextView>(ResourceIds.goToProjectButton).text =
                    resources.getString(R.string.go_to_project_site)
        }

        // This is the same presenter call that is made when the site id has no matching Site.
        requireView().findViewById<TextView>(ResourceIds.goToProjectButton).setOnClickListener {
            presenter.refreshSiteInfo(returnToProject)
        }

        requireView().findViewById<TextView>(ResourceIds.notShowInfoText).text =
                resources.getString(R.string.browser_greeting_not_show_info, siteInfo.title)
        // updateDisableSiteInfoCheckbox sets isChecked, and that also fires this listener whenever
        // the value changes, so the presenter's own update comes back through setDisabled.
        requireView().findViewById<CheckBox>(ResourceIds.notShowInfoCheckBox).setOnCheckedChangeListener { _, isChecked ->
            presenter.setDisabled(isChecked)
        }

        // When showErrorView has hidden the content, the error layout is hidden first, so at most
        // one of the two layouts is left visible.
        if (requireView().findViewById<ConstraintLayout>(ResourceIds.contentLayout).isGone) {
            requireView().findViewById<ConstraintLayout>(ResourceIds.errorLayout).isGone = true
        }
        requireView().findViewById<ConstraintLayout>(ResourceIds.contentLayout).isVisible = true
    }

    override fun updateDisableSiteInfoCheckbox(disabled: Boolean) {
        requireView().findViewById<CheckBox>(ResourceIds.notShowInfoCheckBox).isChecked = disabled
    }

    override fun hideLoading() {
        // Fades out only a visible layer; afterwards it is gone with alpha 0, the state
        // showLoading expects. The end action uses the nullable view because the view may be
        // destroyed within the 500 ms.
        if (requireView().findViewById<FrameLayout>(ResourceIds.loadingLayout).isVisible) {
            ViewCompat.animate(requireView().findViewById(ResourceIds.loadingLayout))
                    .alpha(0.0f)
                    .setDuration(500)
                    .withEndAction {
                        view?.findViewById<FrameLayout>(ResourceIds.loadingLayout)?.isGone = true
                    }
                    .start()
        }
    }

    override fun showErrorView() {
        // Retry calls loadSiteInfo rather than setSite or refreshSiteInfo, so the presenter must
        // still hold the site passed in earlier.
        requireView().findViewById<ConstraintLayout>(ResourceIds.contentLayout).isGone = true
        requireView().findViewById<ConstraintLayout>(ResourceIds.errorLayout).isVisible = true
        requireView().findViewById<TextView>(ResourceIds.errorText).text = getString(R.string.error_happened_when_loading)
        requireView().findViewById<TextView>(ResourceIds.retryButton).setOnClickListener {
            presenter.loadSiteInfo()
        }
    }

    override fun showLoading() {
        // Restarts the animation and fades the loading layer back in from the alpha left by
        // hideLoading.
        if (requireView().findViewById<FrameLayout>(ResourceIds.loadingLayout).isGone) {
            // Acts only once the layer is gone, that is, after a fade-out has finished; while the
            // layer is still fading out it is visible, so this call does nothing. The start action
            // makes it visible before alpha rises from 0.
            requireView().findViewById<LottieAnimationView>(ResourceIds.loadingAnimation).playAnimation()
            ViewCompat.animate(requireView().findViewById(ResourceIds.loadingLayout))
                    .alpha(1.0f)
                    .setDuration(400)
                    .withStartAction {
                        view?.findViewById<FrameLayout>(ResourceIds.loadingLayout)?.isVisible = true
                    }
                    .start()
        }
    }

    override fun hideErrorView() {
        // Only hides the error layout; it does not show the content layout, which stays gone until
        // showSiteInfo runs.
        if (requireView().findViewById<ConstraintLayout>(ResourceIds.errorLayout).isVisible) {
            requireView().findViewById<ConstraintLayout>(ResourceIds.errorLayout).isGone = true
        }
    }
}
