/*
 * First intro screen, offering three paths through its click handlers. Choosing freelancer stores
 * the FREELANCER user group and opens FreelancerScreen, while choosing other opens SetupScreen
 * without storing a group. Skipping marks the intro as seen, stores NOT_PREFERRED, enables every
 * intro site and subcategory, logs the skip and makes HomeScreen the new root. Navigation goes
 * through the application's router, looked up on each use.
 */
package app.intro

import alot.pro.alotpro.R
import alot.pro.alotpro.data.Analytics
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.generateCategoriesTreeIntro
import alot.pro.alotpro.data.generateSiteListIntro
import alot.pro.alotpro.enums.ABIntroGroup
import alot.pro.alotpro.model.AlotSubCategory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.App
import app.text.ViewUtils
import kotlinx.android.synthetic.main.fragment_newintro_greeting.*
import navigation.Router
import screens.FreelancerScreen
import screens.HomeScreen
import screens.SetupScreen

class GreetingFragment : Fragment() {

    companion object {

        fun create(): GreetingFragment {
            return GreetingFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_newintro_greeting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val text = this.titleTextView
        val highlightedText = getString(R.string.intro_greeting_text)
        // activity!! throws if the fragment is not attached to an activity at this point.
        ViewUtils.setHighlightedText(text, highlightedText, ContextCompat.getColor(this.activity!!, R.color.intro_main_button))

        this.viewFreelancerLayout.setOnClickListener(::onFreelancerClick)
        this.viewOtherLayout.setOnClickListener(::onOtherClick)
        this.viewSkipButton.setOnClickListener(::onSkipClick)

        // Logged only on first creation, so recreating the view from saved state does not count
        // another onboarding start.
        if (savedInstanceState == null) {
            Analytics.onAction(Analytics.TYPE.AndroidV1StartOnboarding)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun onFreelancerClick(view: View) {
        Prefs.setUserGroup(ABIntroGroup.FREELANCER)

        this.router.navigateTo(FreelancerScreen())
    }

    private fun onOtherClick(view: View) {
        this.router.navigateTo(SetupScreen())
    }

    // Skipping the intro enables every intro site and subcategory
    private fun onSkipClick(view: View) {
        Prefs.hasSeenNewIntro = true
        Prefs.setUserGroup(ABIntroGroup.NOT_PREFERRED)

        val siteNames = generateSiteListIntro().map { it.name }.toSet()
        Prefs.updateEnabledSitesIntro(siteNames)

        val categories = generateCategoriesTreeIntro()
        val scs = ArrayList<AlotSubCategory>()
        // Subcategories of all categories are flattened into one list, and the set of id names
        // then holds each name once, even if it appears under several categories.
        categories.forEach { scs.addAll(it.subCategories) }
        val names = scs.map { it.id.name }.toSet()

        Prefs.updateAlotSubCategoriesIntro(names)

        Analytics.onAction(Analytics.TYPE.AndroidV1SkipOnboarding)

        this.router.newRootScreen(HomeScreen())
    }

    /**
     * Looked up on every access, and the cast throws if the navigation's router is not a
     * navigation.Router.
     */
    private val router: Router
        get() = App.getApp().getNavigation().getRouter() as Router
}
