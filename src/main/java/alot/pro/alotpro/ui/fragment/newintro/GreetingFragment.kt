/*
 * Shows the first intro screen: a highlighted greeting and three choices that move the user on
 * through the app-wide router. The freelancer choice records that user group and opens the site
 * screen. "Not now" opens the newbie category screen and saves nothing. Skipping marks the intro
 * as seen, enables every intro site and every intro subcategory in Prefs, logs the skip and makes
 * registration the new root screen.
 */
package alot.pro.alotpro.ui.fragment.newintro

import alot.pro.alotpro.R
import alot.pro.alotpro.ViewIds
import app.AppHolder
import alot.pro.alotpro.data.Analytics
import alot.pro.alotpro.data.generateCategoriesTreeIntro
import alot.pro.alotpro.data.generateSiteListIntro
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.enums.ABIntroGroup
import alot.pro.alotpro.screens.CategoryNewbieScreen
import alot.pro.alotpro.screens.RegWithSettingsScreen
import alot.pro.alotpro.screens.SiteFreelancerScreen
import alot.pro.alotpro.model.AlotSubCategory
import app.text.ViewUtils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

class GreetingFragment : Fragment() {

    companion object {
        fun create() = GreetingFragment()
    }

    private fun onFreelancerClick(v: View) {
        Prefs.setUserGroup(ABIntroGroup.FREELANCER)
        AppHolder.instance().cicerone.router.navigateTo(SiteFreelancerScreen())
    }

    private fun onNotNowClick(v: View) {
        // Unlike the freelancer path, no user group is written here.
        AppHolder.instance().cicerone.router.navigateTo(CategoryNewbieScreen())
    }

    private fun onSkipAllClick(v: View) {
        // All preference writes finish before navigation, so the next screen already sees the
        // skipped-intro state.
        Prefs.setHasSeenNewIntro(true)
        Prefs.setUserGroup(ABIntroGroup.NOT_PREFERRED)
        // Sites are stored by name in a set, so duplicate names collapse to one entry.
        val allSites = generateSiteListIntro().map { it.name }.toSet()
        Prefs.updateEnabledSitesIntro(allSites)

        // Joins the subcategory lists of every intro category into one list, then keeps each id's
        // enum name as a set.
        val categories = ArrayList<AlotSubCategory>()
        generateCategoriesTreeIntro().forEach {
            categories.addAll(it.subCategories)
        }
        val allSubCategories = categories.map { it.id.name }.toSet()
        Prefs.updateAlotSubCategoriesIntro(allSubCategories)
        Analytics.onAction(Analytics.TYPE.AndroidV1SkipOnboarding)
        // newRootScreen replaces the back stack, so pressing back cannot return to the intro.
        AppHolder.instance().cicerone.router.newRootScreen(RegWithSettingsScreen())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_newintro_greeting, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewUtils.setHighlightedText(
                view.findViewById<TextView>(ViewIds.titleTextView),
                getString(R.string.intro_greeting_text),
                ContextCompat.getColor(requireActivity(), R.color.intro_main_button)
        )
        view.findViewById<LinearLayout>(ViewIds.freelancerLayout).setOnClickListener {
            onFreelancerClick(it)
        }
        view.findViewById<TextView>(ViewIds.notNowTextView).setOnClickListener {
            onNotNowClick(it)
        }
        view.findViewById<Button>(ViewIds.skipButton).setOnClickListener {
            onSkipAllClick(it)
        }
        // The Elvis operator logs the start event only when savedInstanceState is null, so
        // recreation does not log it again.
        savedInstanceState ?: Analytics.onAction(Analytics.TYPE.AndroidV1StartOnboarding)
    }

}
