/*
 * Hosts either a one-time intro slideshow (mode 0) or a three-page filter wizard (mode 1) on top
 * of AppIntro. The `mode` intent extra sets which slides onCreate adds. In the wizard,
 * PageChangeListener checks the category and site pages before a forward move. It sends the pager
 * back when nothing is selected. onDonePressed then reads the selections from the three fragments'
 * adapters into a Filter. In intro mode, Done marks every intro as seen and opens MainActivity.
 */
package alot.pro.alotpro.ui.activity

import alot.pro.alotpro.R
import alot.pro.alotpro.data.Analytics
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.RAMStore
import alot.pro.alotpro.data.tracking.Tracking
import alot.pro.alotpro.enums.IntroSlide
import alot.pro.alotpro.enums.Step
import alot.pro.alotpro.model.AlotCategory
import alot.pro.alotpro.model.AlotSubCategory
import alot.pro.alotpro.model.Filter
import alot.pro.alotpro.model.Period
import alot.pro.alotpro.asyncapiv2.AsyncClient
import alot.pro.alotpro.asyncapiv2.request.StepPassedRequest
import alot.pro.alotpro.asyncapiv2.response.StepPassedResponse
import app.feed.CategoriesFragment
import app.feed.PeriodFragment
import app.feed.SitesFragment
import intro.IntroPageFragment
import intro.IntroSlideFragment
import app.text.ViewUtils

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View

import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import co.mobiwise.materialintro.view.MaterialIntroView

import com.afollestad.materialdialogs.MaterialDialog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class IntroActivity : com.github.paolorotolo.appintro.AppIntro() {
    private lateinit var rootView: View
    private var sitesFragment: SitesFragment? = null
    private var periodFragment: PeriodFragment? = null
    /**
     * While this view is shown, back presses are swallowed, and it is refocused after each
     * configuration change.
     */
    private var introView: MaterialIntroView? = null
    private var firstStart = false
    private var startTime: Long = 0
    /**
     * 0 means intro slides and 1 means the filter wizard. Any other value adds no slides, so
     * onCreate finishes the activity at once.
     */
    private var mode = 0

    /**
     * The page listener uses this to choose between the filter and welcome analytics event types.
     */
    fun getMode(): Int = mode

    private fun showCategoriesReminder() { showFinishSetupDialog(R.string.intro_choose_categories) }

    private fun showSitesReminder() { showFinishSetupDialog(R.string.intro_choose_sites) }

    override fun onBackPressed() {
        if (introView != null && introView?.isShown() == true) return
        super.onBackPressed()
    }

    /**
     * Both buttons end this activity. Positive first launches SuperFilterActivity with request
     * code 1500. Negative only closes.
     */
    private fun showSaveSettingsDialog() {
        val activity = this

        MaterialDialog.Builder(this)
            .title(getString(R.string.intro_finish_settings_title))
            .content(getString(R.string.intro_finish_settings_content))
            .negativeText(getString(R.string.intro_finish_settings_negative))
            .positiveText(getString(R.string.intro_finish_settings_positive))
            .onPositive { materialDialog, _ ->
                materialDialog.dismiss()
                startActivityForResult(Intent(activity, SuperFilterActivity::class.java), 1500)
                finish()
            }
            .onNegative { materialDialog, _ ->
                materialDialog.dismiss()
                finish()
            }
            .show()
    }

    private lateinit var vibrator: Vibrator
    private var categoriesFragment: CategoriesFragment? = null

    /**
     * Cannot be cancelled by tapping outside or pressing back, so the user must press OK to
     * dismiss it.
     */
    private fun showFinishSetupDialog(@StringRes text: Int) {
        MaterialDialog.Builder(this)
            .title(R.string.finish_setup)
            .content(text)
            .positiveText("OK")
            .cancelable(false)
            .show()
    }

    /**
     * Gives a 150 ms buzz. From API 26 (O) it uses a one-shot VibrationEffect at default
     * amplitude; older devices use the plain duration call.
     */
    private fun vibrateDevice() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(150, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            //deprecated in API 26
            vibrator.vibrate(150)
        }
    }

    /**
     * Waits for the next global layout so updateFocus sees the view geometry after rotation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        ViewUtils.doOnGlobalLayout(rootView) { ->
            if (introView != null) {
                introView?.updateFocus()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        skipButtonEnabled = false
        isWizardMode = true
        super.onCreate(savedInstanceState)

        rootView = findViewById(android.R.id.content)
        androidx.appcompat.app.AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        setNavBarColor(ContextCompat.getColor(this, R.color.intro_navBar))

        firstStart = Prefs.isFirstStart

        mode = intent.getIntExtra("mode", 0)

        // Only slides that Prefs reports as not yet seen are added, in enum order. A returning
        // user who has seen all of them gets no slides and lands in the empty check below.
        if (mode == 0) {
            for (slide in IntroSlide.values()) {
                if (!Prefs.isNotSeenIntro(slide.name))
                    continue
                addSlide(slide)
            }
        } else if (mode == 1) {
            // Kept in fields so the page listener and onDonePressed can later read the selections
            // from these fragments' adapters.
            categoriesFragment = CategoriesFragment()
            sitesFragment = SitesFragment()
            periodFragment = PeriodFragment()
            addSlide(categoriesFragment as CategoriesFragment)
            pagerAdapter.notifyDataSetChanged()
            addSlide(sitesFragment as SitesFragment)
            pagerAdapter.notifyDataSetChanged()
            addSlide(periodFragment as PeriodFragment)
            pagerAdapter.notifyDataSetChanged()
            // The selection check is attached only in wizard mode. Intro slides can be swiped
            // freely.
            pager.addOnPageChangeListener(PageChangeListener())
        }

        if (getSlides().isEmpty()) {
            finish()
            return
        }
        // The first slide decides the initial next/back icons and indicator colours.
        updateNavigation(getSlides()[0] as Fragment)
        // A single slide hides the indicator and zeroes its colours.
        indicatorEnabled = getSlides().size > 1
        if (getSlides().size == 1) {
            setIndicatorColor(0, 0)
        }
        startTime = System.currentTimeMillis()

        // Reports the onboarding step only if it is not already in passedSteps, and only for the
        // two listed user groups. The request runs on the main dispatcher and its response is
        // ignored.
        if (RAMStore.passedSteps?.contains(Step.runOnboarding) != true) {
            val userGroup = Prefs.userGroup
            if (userGroup == "NOT_PREFERRED" || userGroup == "NEWBIE") {
                GlobalScope.launch(Dispatchers.Main) {
                    val request = StepPassedRequest(Step.runOnboarding, false)
                    AsyncClient.get(request, StepPassedResponse::class.java)
                }
            }
        }

        Analytics.saveTimeSeen()
    }

    /**
     * Enforces that the category and site pages have at least one selection before the user moves
     * forward.
     */
    private inner class PageChangeListener : ViewPager.OnPageChangeListener {
        /**
         * Advances only when a move is accepted. After a blocked move it still points at the page
         * whose selection was empty.
         */
        private var currentPosition: Int = 0

        // Goes back one page without triggering this listener again
        private fun resetPagePosition(listener: PageChangeListener, position: Int) {
            pager.removeOnPageChangeListener(listener)
            pager.setCurrentItem(position - 1)
            pager.addOnPageChangeListener(listener)
        }

        override fun onPageSelected(position: Int) {
            // This is the page being left, not the newly selected one.
            val fragment = getSlides()[currentPosition] as Fragment
            var shouldAnimate = true

            var comingFromProperty = false
            // True only for a one-page forward step. For example, 0→1 is checked, but 1→0 is never
            // blocked.
            val shouldShowMessage = currentPosition + 1 == position

            if (fragment is CategoriesFragment) {
                val idSet = getSelectedCategoryIdSet()
                if (shouldShowMessage && idSet.isEmpty()) {
                    vibrateDevice()
                    showCategoriesReminder()
                    shouldAnimate = false

                    val listener = this
                    val handler = Handler()
                    // After 500 ms the pager is moved back. The listener is detached during that
                    // move, so the bounce is not validated again.
                    handler.postDelayed({ resetPagePosition(listener, position) }, 500)
                } else
                    comingFromProperty = true

                if (comingFromProperty)
                    // Also fires when leaving backward, even with an empty set, since only blocked
                    // forward moves skip it. It reports the number of selected ids.
                    Analytics.pickedQuantity(if (getMode() == 1) Analytics.TYPE.AndroidFilterPickCategory else Analytics.TYPE.AndroidPassedWelcomePickCategory, idSet.size)

            } else if (fragment is SitesFragment) {
                val idSet = getSelectedSiteIdSet()
                if (shouldShowMessage && idSet.isEmpty()) {
                    vibrateDevice()
                    showSitesReminder()
                    shouldAnimate = false

                    val listener = this
                    val handler = Handler()
                    handler.postDelayed({ resetPagePosition(listener, position) }, 500)
                } else
                    comingFromProperty = true

                if (comingFromProperty)
                    // Same as for categories, but counting selected sites.
                    Analytics.pickedQuantity(if (getMode() == 1) Analytics.TYPE.AndroidFilterPickSourceSite else Analytics.TYPE.AndroidPassedWelcomePickSourceSite, idSet.size)

            }
            // Updated for the target page even when the move is about to be undone.
            updateNavigation(getSlides()[position] as Fragment)

            Analytics.saveTimeSeen()
            // On a blocked move currentPosition stays, so the later bounce does not change what is
            // checked next.
            if (shouldAnimate) {
                currentPosition = position
            }
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageScrollStateChanged(status: Int) {

        }
    }

    private fun addSlide(slide: IntroSlide) {
        addSlide(
            IntroSlideFragment.newInstance(
                slide.title,
                slide.description,
                slide.iconId,
                ContextCompat.getColor(this, slide.backgroundColorId),
                slide.ordinal
            )
        )
    }

    /**
     * A slide index other than -1 is an IntroSlide ordinal, as passed in addSlide, and sets that
     * slide's own icons. The wizard fragments get the fixed arrows and a black indicator.
     */
    private fun updateNavigation(fragment: Fragment) {
        if (fragment is IntroPageFragment && fragment.getSlideIndex() != -1) {
            val slide = IntroSlide.values()[fragment.getSlideIndex()]
            setImageNextButton(ContextCompat.getDrawable(this, slide.nextButtonId))
            setImageBackButton(ContextCompat.getDrawable(this, slide.backButtonId))
            setIndicatorColor(-1, -1)
        } else {
            setImageNextButton(ContextCompat.getDrawable(this, R.drawable.ic_arrow_forward_green))
            setImageBackButton(ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_white_rounded))
            setIndicatorColor(Color.BLACK, Color.BLACK)
        }
    }

    override fun onDonePressed(currentFragment: Fragment?) {

        if (mode == 1) {
            val categoryIdSet = getSelectedCategoryIdSet()

            val sourceIdSet = getSelectedSiteIdSet()
            val hours = getSelectedPeriodHours()

            val result = Filter(categoryIdSet, sourceIdSet, hours)

            val data = Intent()
            // Compared by equals against the stored filter. If it is unchanged, the activity
            // finishes without setResult, so the caller gets the default cancelled result.
            if (result != Prefs.filter) {
                // Saved with a sync request, tracked, and flagged as filterChanged in a RESULT_OK
                // intent before any dialog is shown.
                Prefs.updateFilter(result, needSync = true)
                Tracking.addAction("f")
                data.putExtra("filterChanged", true)
                setResult(RESULT_OK, data)
                // The flag in RAMStore limits the save-settings dialog to one showing while that
                // flag stays set. Later changes finish directly.
                if (!RAMStore.isSaveFilterSettingsDialogShown) {
                    RAMStore.isSaveFilterSettingsDialogShown = true
                    showSaveSettingsDialog()
                } else
                    finish()
            } else {
                finish()
            }
        }

        if (mode == 0) {
            // All intros are marked as seen here, including any that were never added.
            Prefs.markAllIntrosAsSeen()
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Logged on every destroy in wizard mode, whether the user pressed Done or backed out.
        if (mode == 1)
            Analytics.onAction(Analytics.TYPE.AndroidLeftFilter)
    }

    /**
     * Walks the period list, and the last checked entry wins. With 6 and 24 both checked in that
     * order, the result is 24. With none checked, it returns 0.
     */
    private fun getSelectedPeriodHours(): Int {
        var hours = 0
        val data = periodFragment?.adapter?.getData()
        data?.forEach { period: Period ->
            if (period.checked) {
                hours = period.hours
            }
        }
        return hours
    }

    /**
     * Collects the names of the ids of checked sub-categories; parent checks are not read. It is
     * empty when the fragment or its adapter is null.
     */
    private fun getSelectedCategoryIdSet(): MutableSet<String> {
        val idSet: MutableSet<String> = HashSet()
        val categories = categoriesFragment?.adapter?.getCategories()
        categories?.forEach { parent: AlotCategory ->
            val subCategoryList = parent.subCategories
            subCategoryList?.forEach { subId: AlotSubCategory ->
                if (subId.checked)
                    idSet.add(subId.id.name)
            }
        }

        return idSet
    }

    /**
     * Empty when sitesFragment is null, as in intro mode.
     */
    private fun getSelectedSiteIdSet(): Set<String> = sitesFragment?.getSelectedSites() ?: emptySet()

    companion object
}
