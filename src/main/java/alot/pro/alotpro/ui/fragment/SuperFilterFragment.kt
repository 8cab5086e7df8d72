/*
 * Lets the user edit positive and negative keyword filters, two filter switches and a price range,
 * stored in Prefs and sent to the server on save. onViewCreated sets up the two chip editors with
 * input checks and text watchers, and bindViews fills the switches and price fields from Prefs.
 * Each edit runs updateSaveButtonState, which compares the screen with Prefs to enable or dim the
 * save button. saveSettings writes the screen into Prefs, starts a server request and keeps its
 * code; changesSaved matches the SetSettingsFinished event to that code, then shows an error or
 * finishes the activity. EventBus registration lasts from onResume to onPause, so sticky events
 * posted while paused arrive on resume.
 */
package alot.pro.alotpro.ui.fragment

import alot.pro.alotpro.R
import alot.pro.alotpro.ViewIds
import alot.pro.alotpro.AppHolder
import alot.pro.alotpro.AppUtils
import alot.pro.alotpro.apiV2.ApiV2Client
import alot.pro.alotpro.apiV2.events.ReloadSuperFilterActivityUI
import alot.pro.alotpro.apiV2.events.SetSettingsFinished
import alot.pro.alotpro.apiV2.method.SetSettings
import alot.pro.alotpro.data.Analytics
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.enums.ALOTSUBCATEGORY
import alot.pro.alotpro.util.CollectionComparisons
import alot.pro.alotpro.util.ViewUtils

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout

import c.h.k.y

import com.hootsuite.nachos.NachoTextView

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * newInstance is the only place the optional listener is set.
 */
class SuperFilterFragment : LoadingBaseFragment() {
    /**
     * Set in onCreate and used for toasts, the action bar and finishing the screen after a
     * successful save.
     */
    private var activity: AppCompatActivity? = null
    /**
     * Recomputed by updateSaveButtonState on every watched edit and cleared by saveSettings.
     */
    private var settingsChanged = false
    /**
     * True from saveSettings until the SetSettingsFinished event with the matching request code
     * arrives.
     */
    private var settingsSaving = false
    /**
     * Holds the code returned by setSettings so changesSaved can ignore answers to other requests;
     * stays 0 until the first save.
     */
    private var saveRequestCode = 0
    /**
     * One shared toast; each new message cancels the previous one so quick rejections replace each
     * other instead of queueing.
     */
    private var toast: Toast? = null
    private var listener: OnSettingChangedListener? = null
    /**
     * Kept as single instances so bindViews can remove them before adding them again, which leaves
     * exactly one copy on each price field however often bindViews runs.
     */
    private val priceSaveWatcher = SaveStateWatcher()
    private val priceWarningWatcher = PriceWarningWatcher()

    val isSettingsSaving: Boolean
        get() = settingsSaving

    val isSettingsChanged: Boolean
        get() = settingsChanged

    /**
     * Gets the character that would end a chip plus the current text; returns false with a toast
     * for any non-letter, non-digit character or for a word over 16 characters, e.g. '-' or a
     * 17-character word, and true otherwise.
     */
    private fun checkKeywordInput(symbol: Char, word: String): Boolean {
        toast?.cancel()
        if (!Character.isLetterOrDigit(symbol)) {
            toast =
                Toast.makeText(activity,  R.string.toast_super_filter_keyword_allow_only_letter_digits, Toast.LENGTH_SHORT)
            toast!!.show()
            return false
        }
        if (word.length > 16) {
            toast = Toast.makeText(activity,  R.string.toast_super_filter_keyword_length_limit, Toast.LENGTH_SHORT)
            toast!!.show()
            return false
        }
        return true
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each with its own toast: 26 or
     * more positive chips, a word longer than 16 characters, a duplicate positive chip, then the
     * word appearing in the negative list as a chip or as typed text. With 26 chips already
     * present, any word is rejected as too many, even a duplicate.
     */
    private fun handlePositiveWord(word: String): Boolean {
        if (requireView().findViewById<NachoTextView>(ViewIds.positiveKeywords).chipValues.size > 25) {
            showTooManyWordsToast(word)
            return false
        } else if (word.length > 16) {
            showWordTooLongToast(word)
            return false
        }
        if (requireView().findViewById<NachoTextView>(ViewIds.positiveKeywords).chipValues.contains(word)) {
            showAlreadyAddedToast(word, true)
            return false
        }
        if (requireView().findViewById<NachoTextView>(ViewIds.negativeKeywords).chipAndTokenValues.contains(word)) {
            showAlreadyAddedToast(word, false)
            return false
        }
        return true
    }

    /**
     * Mirror of handlePositiveWord with the two lists swapped: limits and duplicates are checked
     * against the negative chips, and a clash is checked against positive chips and typed text.
     */
    private fun handleNegativeWord(word: String): Boolean {
        if (requireView().findViewById<NachoTextView>(ViewIds.negativeKeywords).chipValues.size > 25) {
            showTooManyWordsToast(word)
            return false
        } else if (word.length > 16) {
            showWordTooLongToast(word)
            return false
        }
        if (requireView().findViewById<NachoTextView>(ViewIds.negativeKeywords).chipValues.contains(word)) {
            showAlreadyAddedToast(word, false)
            return false
        }
        if (requireView().findViewById<NachoTextView>(ViewIds.positiveKeywords).chipAndTokenValues.contains(word)) {
            showAlreadyAddedToast(word, true)
            return false
        }
        return true
    }

    /**
     * Goes through the nullable view, so the delayed call posted by onViewCreated does nothing if
     * the view has been destroyed by then.
     */
    private fun refreshChipViews() {
        view?.findViewById<NachoTextView>(ViewIds.positiveKeywords)?.m()
        view?.findViewById<NachoTextView>(ViewIds.negativeKeywords)?.m()
    }

    /**
     * Includes both finished chips and still-typed text; turning them into a set means order and
     * repeats don't count as a change when compared with Prefs.
     */
    private val negativeKeywordSet: Set<String>
        get() {
            val values = requireView().findViewById<NachoTextView>(ViewIds.negativeKeywords).chipAndTokenValues
            return values.toSet()
        }

    private val positiveKeywordSet: Set<String>
        get() {
            val values = requireView().findViewById<NachoTextView>(ViewIds.positiveKeywords).chipAndTokenValues
            return values.toSet()
        }

    /**
     * The cast requires the host to be an AppCompatActivity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity = getLifecycleActivity() as AppCompatActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_super_filter, container, false)
    }

    /**
     * Pairs with the register in onResume. The elapsed time runs from the mark set in onResume and
     * is truncated to whole seconds, e.g. 90,500 ms is reported as 90.
     */
    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
        Analytics.onCloseSuperFilter(
            sessionFlag,
            TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - Analytics.savedTimeSeen)
        )
    }

    /**
     * Removing the sticky event stops it being delivered again on the next register; bindViews
     * then reloads the switches and prices from Prefs.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onReloadUI(event: ReloadSuperFilterActivityUI) {
        EventBus.getDefault().removeStickyEvent(ReloadSuperFilterActivityUI::class.java)
        bindViews()
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
        // Marks the start time that onPause measures from.
        Analytics.saveTimeSeen()
    }

    /**
     * Order matters here: ChipEditorWatcher is attached before the saved keywords are loaded so
     * their styling applies at once, while KeywordWatcher and SaveStateWatcher are attached after
     * setText, so loading Prefs does not run the change check.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (activity != null) {
            activity?.setSupportActionBar(requireView().findViewById(ViewIds.toolbar))
        }
        if (activity != null) {
            if (activity?.getSupportActionBar() != null) {
                activity?.getSupportActionBar()?.p(false)
            }
        }
        bindLoadingViews(view)
        showLoading()
        val toolbar = requireView().findViewById<Toolbar>(ViewIds.toolbar)
        if (toolbar != null) {
            y.y0(toolbar, 10f)
        }
        if (activity != null) {
            if (activity?.getSupportActionBar() != null) {
                activity?.getSupportActionBar()?.n(true)
            }
        }
        if (activity != null) {
            if (activity?.getSupportActionBar() != null) {
                activity?.getSupportActionBar()?.o(true)
            }
        }

        // Shared by both keyword editors: only letters and digits end a chip
        val listener = com.hootsuite.nachos.h.a { chipTerminator, editableText ->
            checkKeywordInput(chipTerminator, editableText)
        }

        // Both editors share one symbol listener, defined just above.
        requireView().findViewById<NachoTextView>(ViewIds.positiveKeywords).setControlSymbolListener(listener)

        requireView().findViewById<NachoTextView>(ViewIds.positiveKeywords)
            .setControlWordListener { chip -> handlePositiveWord(chip) }
        requireView().findViewById<NachoTextView>(ViewIds.positiveKeywords).a(' ')
        requireView().findViewById<NachoTextView>(ViewIds.positiveKeywords).a('\n')
        // Attached before setText so an editor already holding saved keywords gets its non-empty
        // background and margins.
        requireView().findViewById<NachoTextView>(ViewIds.positiveKeywords)
            .addTextChangedListener(ChipEditorWatcher(requireView().findViewById<NachoTextView>(ViewIds.positiveKeywords)))
        requireView().findViewById<NachoTextView>(ViewIds.positiveKeywords).setText(Prefs.positiveKeywords)
        // Called directly because KeywordWatcher is only added after the saved text is in place;
        // only the positive editor drives the keyword-dependent switches.
        updateKeywordControls(requireView().findViewById<NachoTextView>(ViewIds.positiveKeywords).getText())
        requireView().findViewById<NachoTextView>(ViewIds.positiveKeywords)
            .addTextChangedListener(KeywordWatcher())
        requireView().findViewById<NachoTextView>(ViewIds.positiveKeywords).addTextChangedListener(SaveStateWatcher())
        requireView().findViewById<NachoTextView>(ViewIds.negativeKeywords).setControlSymbolListener(listener)
        requireView().findViewById<NachoTextView>(ViewIds.negativeKeywords)
            .setControlWordListener { chip -> handleNegativeWord(chip) }
        requireView().findViewById<NachoTextView>(ViewIds.negativeKeywords).a(' ')
        requireView().findViewById<NachoTextView>(ViewIds.negativeKeywords).a('\n')
        requireView().findViewById<NachoTextView>(ViewIds.negativeKeywords)
            .addTextChangedListener(ChipEditorWatcher(requireView().findViewById<NachoTextView>(ViewIds.negativeKeywords)))
        requireView().findViewById<NachoTextView>(ViewIds.negativeKeywords).setText(Prefs.negativeKeywords)
        requireView().findViewById<NachoTextView>(ViewIds.negativeKeywords).addTextChangedListener(SaveStateWatcher())
        // Fills the switches and price fields and resets the save button to its disabled look.
        bindViews()
        // Shows the currency from Prefs using its title and enum name.
        val currency = Prefs.currency
        (requireView().findViewById(ViewIds.currencyText) as TextView).text = String.format(
            getString(R.string.super_filter_current_currency), currency.title, currency.name
        )
        hideLoading()
        Prefs.incrementTimesSuperFilter()
        Analytics.incrementTimesSuperFilterInThisSession()
        Analytics.onOpenSuperFilter()

        // Runs refreshChipViews once, 1000 ms after setup, through the positive editor's message
        // queue.
        requireView().findViewById<NachoTextView>(ViewIds.positiveKeywords).postDelayed({ refreshChipViews() }, 1000)
    }

    /**
     * The format puts the rejected word into the message, and positive selects which of the two
     * texts is used.
     */
    private fun showAlreadyAddedToast(word: String, positive: Boolean) {
        toast?.cancel()
        toast = Toast.makeText(
            AppHolder.app.appContext(),
            String.format(getString(if (positive) R.string.toast_super_filter_already_input_positive else R.string.toast_super_filter_already_input_negative), word),
            Toast.LENGTH_SHORT
        )
        toast!!.show()
    }

    private fun showTooManyWordsToast(word: String) {
        toast?.cancel()
        toast = Toast.makeText(
            AppHolder.app.appContext(),
            String.format(getString(R.string.must_less_26_words), word),
            Toast.LENGTH_SHORT
        )
        toast!!.show()
    }

    private fun showWordTooLongToast(word: String) {
        toast?.cancel()
        toast = Toast.makeText(
            AppHolder.app.appContext(),
            String.format(getString(R.string.word_must_less_16_symbols), word),
            Toast.LENGTH_SHORT
        )
        toast!!.show()
    }

    /**
     * settingsChanged becomes true if any value differs from Prefs: either keyword set, the
     * positive-only switch, either parsed price or the include-empty switch, or if the
     * all-categories switch is on at all. Prices are compared after parsing, so Prefs.priceFrom
     * 100 with the field showing "1 00" counts as unchanged. The button is fully opaque and
     * enabled when changed, otherwise dimmed to 0.4 and disabled.
     */
    private fun updateSaveButtonState() {
        val posChanged =
            CollectionComparisons.notSameElements(
                positiveKeywordSet, Prefs.positiveKeywords
            )
        val negChanged = CollectionComparisons.notSameElements(
            negativeKeywordSet, Prefs.negativeKeywords
        )
        settingsChanged = posChanged || negChanged ||
                requireView().findViewById<SwitchCompat>(ViewIds.selectPositiveSwitch).isChecked() !=
                Prefs.selectPositiveKeywords ||
                parsePriceFrom() != Prefs.priceFrom ||
                parsePriceTo() != Prefs.priceTo ||
                requireView().findViewById<SwitchCompat>(ViewIds.alotCategoriesSwitch).isChecked() ||
                requireView().findViewById<SwitchCompat>(ViewIds.includeEmptySwitch).isChecked() != Prefs.priceFromIncludeEmpty
        requireView().findViewById<LinearLayout>(ViewIds.saveChangesBtn).alpha =
            if (settingsChanged) 1.0f else 0.4f
        requireView().findViewById<LinearLayout>(ViewIds.saveChangesBtn).isEnabled = settingsChanged
    }

    /**
     * The whole row is the click target, so the switch is toggled here. Unlike the other controls,
     * this writes Prefs right away: all subcategory names in enum order when turned on, or the
     * categories read when the fragment was made when turned off. The listener then gets the new
     * switch state.
     */
    private fun onAlotCategoryToggled(view: View) {
        requireView().findViewById<SwitchCompat>(ViewIds.alotCategoriesSwitch).toggle()
        if (requireView().findViewById<SwitchCompat>(ViewIds.alotCategoriesSwitch).isChecked) {
            val names: MutableSet<String> = LinkedHashSet()
            for (s in ALOTSUBCATEGORY.values()) names.add(s.name)
            Prefs.updateAlotCategories(names)
        } else {
            Prefs.updateAlotCategories(alotCategories)
        }
        updateSaveButtonState()
        if (listener != null) listener!!.onSettingChanged(
            requireView().findViewById<SwitchCompat>(
                ViewIds.alotCategoriesSwitch
            ).isChecked
        )
    }

    /**
     * Toggles the switch for a click on its row, then rechecks whether there are unsaved changes.
     */
    private fun onIncludeEmptyToggled(view: View?) {
        requireView().findViewById<SwitchCompat>(ViewIds.includeEmptySwitch).toggle()
        updateSaveButtonState()
    }

    private fun onSaveClicked(view: View?) {
        saveSettings()
    }

    /**
     * Same pattern for the positive-only switch: the row click flips it and the save button state
     * is recomputed.
     */
    private fun onSelectPositiveToggled(view: View?) {
        requireView().findViewById<SwitchCompat>(ViewIds.selectPositiveSwitch).toggle()
        updateSaveButtonState()
    }

    /**
     * Drops every non-digit before parsing, so "1 200 $" gives 1200 and "-5" gives 5; an empty
     * field, a field with no digits, or more digits than an Int can hold all give 0.
     */
    private fun parsePriceFrom(): Int {
        var priceFrom = 0
        val editable = (requireView().findViewById(ViewIds.priceFromTV) as EditText).text
        if (editable.length != 0) {
            priceFrom = editable.toString().replace("\\D".toRegex(), "").toIntOrNull() ?: 0
        }
        return priceFrom
    }

    /**
     * Same parsing as parsePriceFrom, applied to the upper price field.
     */
    private fun parsePriceTo(): Int {
        var priceTo = 0
        val editable = (requireView().findViewById(ViewIds.priceToTV) as EditText).text
        if (editable.length != 0) {
            priceTo = editable.toString().replace("\\D".toRegex(), "").toIntOrNull() ?: 0
        }
        return priceTo
    }

    /**
     * The overlay is made visible, clickable and focusable so touches can't reach the form while
     * the request runs. Typed text not yet turned into chips is added, skipping words already
     * present. Example: positive chips [a] with typed [a, b] and negative chips [c] with typed [b]
     * give positive [a, b] and negative [c], because b was already taken by the positive list.
     */
    fun saveSettings() {
        requireView().findViewById<View>(ViewIds.blockingOverlay).visibility = View.VISIBLE
        requireView().findViewById<View>(ViewIds.blockingOverlay).isClickable = true
        requireView().findViewById<View>(ViewIds.blockingOverlay).isFocusable = true
        ViewUtils.showExclusive(requireView().findViewById(ViewIds.saveChangesLoading))
        val pos = requireView().findViewById<NachoTextView>(ViewIds.positiveKeywords).chipValues
        val neg = requireView().findViewById<NachoTextView>(ViewIds.negativeKeywords).chipValues
        // Typed but not yet chipped words become chips, skipping any already present in either list
        val posTokens = requireView().findViewById<NachoTextView>(ViewIds.positiveKeywords).tokenValues
        val posFinal = ArrayList<String>()
        for (s in posTokens) {
            if (pos.contains(s)) continue
            if (neg.contains(s)) continue
            posFinal.add(s)
        }
        val negTokens = requireView().findViewById<NachoTextView>(ViewIds.negativeKeywords).tokenValues
        val negFinal = ArrayList<String>()
        for (s in negTokens) {
            if (neg.contains(s)) continue
            if (pos.contains(s)) continue
            if (posFinal.contains(s)) continue
            negFinal.add(s)
        }
        val newPos: MutableList<String> = ArrayList()
        newPos.addAll(pos)
        newPos.addAll(posFinal)
        val newNeg: MutableList<String> = ArrayList()
        newNeg.addAll(neg)
        newNeg.addAll(negFinal)
        // Rewrites both editors with the merged lists before the same lists are stored in Prefs.
        requireView().findViewById<NachoTextView>(ViewIds.positiveKeywords).setText(newPos)
        requireView().findViewById<NachoTextView>(ViewIds.negativeKeywords).setText(newNeg)
        Prefs.positiveKeywords = newPos
        Prefs.negativeKeywords = newNeg
        Prefs.selectPositiveKeywords = requireView().findViewById<SwitchCompat>(ViewIds.selectPositiveSwitch).isChecked()
        val priceFrom = parsePriceFrom()
        (requireView().findViewById(ViewIds.priceFromTV) as EditText).setText(priceFrom.toString())
        Prefs.priceFrom = priceFrom
        var priceTo = parsePriceTo()
        // A zero upper price is stored as 0 and the field is left as typed. Otherwise a lower
        // bound above it raises it, e.g. from 500 and to 300 saves to as 500, and the field shows
        // that value.
        if (priceTo != 0) {
            if (priceFrom > priceTo) priceTo = priceTo.coerceAtLeast(priceFrom)
            (requireView().findViewById(ViewIds.priceToTV) as EditText).setText(priceTo.toString())
            Prefs.priceTo = priceTo
        } else {
            Prefs.priceTo = 0
        }
        Prefs.priceFromIncludeEmpty = requireView().findViewById<SwitchCompat>(ViewIds.includeEmptySwitch).isChecked()
        // Cleared after the editor and field rewrites above, which run the save-state watchers.
        settingsChanged = false
        settingsSaving = true
        // setSettings returns a request code; changesSaved only acts on a SetSettingsFinished
        // event that carries this same code.
        saveRequestCode = ApiV2Client.getInstance().setSettings(SetSettings.Type.user)
    }

    /**
     * The text counts as empty only when it is non-null with length 0; null is treated as having
     * keywords. When empty, both dependent switches and their rows are disabled, their texts
     * dimmed to 0.5, the hint shown, and the all-categories switch forced off.
     */
    fun updateKeywordControls(editable: Editable?) {
        val isKeywordEmpty = editable != null && editable.length == 0
        requireView().findViewById<SwitchCompat>(ViewIds.selectPositiveSwitch).isEnabled = !isKeywordEmpty
        requireView().findViewById<SwitchCompat>(ViewIds.alotCategoriesSwitch).isEnabled = !isKeywordEmpty
        requireView().findViewById<ConstraintLayout>(ViewIds.selectPositiveLayout)
            .setEnabled(!isKeywordEmpty)
        requireView().findViewById<ConstraintLayout>(ViewIds.alotCategoriesLayout)
            .setEnabled(!isKeywordEmpty)
        requireView().findViewById<View>(ViewIds.emptyKeywordsHint).visibility =
            if (isKeywordEmpty) View.VISIBLE else View.GONE
        val alpha = if (isKeywordEmpty) 0.5f else 1.0f
        (requireView().findViewById(ViewIds.selectPositiveTitle) as TextView).setAlpha(alpha)
        (requireView().findViewById(ViewIds.alotCategoriesTitle) as TextView).setAlpha(alpha)
        (requireView().findViewById(ViewIds.alotCategoriesDescription) as TextView).setAlpha(alpha)
        (requireView().findViewById(ViewIds.selectPositiveDescription) as TextView).setAlpha(alpha)
        if (isKeywordEmpty) requireView().findViewById<SwitchCompat>(ViewIds.alotCategoriesSwitch)
            .isChecked = false
    }

    /**
     * Can run more than once, from onViewCreated and from onReloadUI, so it resets the save button
     * to disabled and hides the overlay each time.
     */
    fun bindViews() {
        ViewUtils.showExclusive(requireView().findViewById(ViewIds.saveChangesBtn))
        requireView().findViewById<LinearLayout>(ViewIds.saveChangesBtn)
            .setOnClickListener { view -> onSaveClicked(view) }
        requireView().findViewById<LinearLayout>(ViewIds.saveChangesBtn).isEnabled = false
        requireView().findViewById<LinearLayout>(ViewIds.saveChangesBtn).alpha = 0.4f
        requireView().findViewById<View>(ViewIds.blockingOverlay).visibility = View.GONE
        requireView().findViewById<SwitchCompat>(ViewIds.selectPositiveSwitch).isChecked = Prefs.selectPositiveKeywords
        requireView().findViewById<ConstraintLayout>(ViewIds.selectPositiveLayout)
            .setOnClickListener { view -> onSelectPositiveToggled(view) }
        val alotNames: MutableSet<String> = HashSet()
        for (s in ALOTSUBCATEGORY.values()) alotNames.add(s.name)
        // The all-categories row is hidden when the stored categories already include every
        // subcategory name.
        if (alotCategories.containsAll(alotNames)) requireView().findViewById<ConstraintLayout>(ViewIds.alotCategoriesLayout)
            .visibility =
            View.GONE
        requireView().findViewById<ConstraintLayout>(ViewIds.alotCategoriesLayout)
            .setOnClickListener { view -> onAlotCategoryToggled(view) }
        val priceFrom = Prefs.priceFrom
        // A stored price of 0 or less leaves the field as it is, so it keeps whatever text or hint
        // it already shows.
        if (priceFrom > 0) (requireView().findViewById(ViewIds.priceFromTV) as EditText).setText(
            priceFrom.toString()
        )
        (requireView().findViewById(ViewIds.priceFromTV) as EditText).removeTextChangedListener(priceSaveWatcher)
        (requireView().findViewById(ViewIds.priceFromTV) as EditText).removeTextChangedListener(priceWarningWatcher)
        (requireView().findViewById(ViewIds.priceFromTV) as EditText).addTextChangedListener(priceSaveWatcher)
        (requireView().findViewById(ViewIds.priceFromTV) as EditText).addTextChangedListener(priceWarningWatcher)
        val priceTo = Prefs.priceTo
        if (priceTo > 0) (requireView().findViewById(ViewIds.priceToTV) as EditText).setText(
            priceTo.toString()
        )
        (requireView().findViewById(ViewIds.priceToTV) as EditText).removeTextChangedListener(priceSaveWatcher)
        (requireView().findViewById(ViewIds.priceToTV) as EditText).removeTextChangedListener(priceWarningWatcher)
        (requireView().findViewById(ViewIds.priceToTV) as EditText).addTextChangedListener(priceSaveWatcher)
        (requireView().findViewById(ViewIds.priceToTV) as EditText).addTextChangedListener(priceWarningWatcher)
        requireView().findViewById<SwitchCompat>(ViewIds.includeEmptySwitch).isChecked =
            Prefs.priceFromIncludeEmpty
        requireView().findViewById<LinearLayout>(ViewIds.includeEmptyLayout)
            .setOnClickListener { view -> onIncludeEmptyToggled(view) }
    }

    /**
     * The sticky event is removed first so it is not delivered again on the next register. On a
     * matching code the overlay is hidden and the button reset to disabled; a server failure shows
     * a toast and keeps the screen open, while success closes the activity.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun changesSaved(event: SetSettingsFinished) {
        EventBus.getDefault().removeStickyEvent(SetSettingsFinished::class.java)
        // Only react to the answer for this fragment's own save request
        if (event.requestCode == saveRequestCode) {
            settingsSaving = false
            requireView().findViewById<View>(ViewIds.blockingOverlay).visibility = View.GONE
            ViewUtils.showExclusive(requireView().findViewById(ViewIds.saveChangesBtn))
            requireView().findViewById<LinearLayout>(ViewIds.saveChangesBtn).alpha = 0.4f
            requireView().findViewById<LinearLayout>(ViewIds.saveChangesBtn).isEnabled = false
            if (!event.successFromServer) {
                Toast.makeText(activity, getString(R.string.error_loading), Toast.LENGTH_SHORT)
                    .show()
            } else {
                activity!!.finish()
            }
        }
    }

    /**
     * Only attached to the positive editor, so only positive keywords enable or disable the
     * dependent switches.
     */
    inner class KeywordWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            updateKeywordControls(s)
        }
    }

    /**
     * An empty editor gets the input background and 13 dp side margins; a non-empty one gets a
     * transparent background and 5 dp. Assigning layoutParams again is what makes the new margins
     * take effect.
     */
    inner class ChipEditorWatcher(private val editor: NachoTextView) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            val empty = s != null && s.length == 0
            if (empty) {
                editor.setBackgroundResource(R.drawable.input_bg)
            } else {
                editor.setBackgroundColor(Color.TRANSPARENT)
            }
            val params = editor.layoutParams as ViewGroup.MarginLayoutParams
            params.marginStart = AppUtils.dpToPx(if (empty) 13 else 5)
            params.marginEnd = params.marginStart
            editor.layoutParams = params
        }
    }

    /**
     * Attached to both keyword editors and both price fields, so any edit there re-runs the
     * comparison with Prefs.
     */
    inner class SaveStateWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            updateSaveButtonState()
        }
    }

    /**
     * The warning shows only when an upper price is set and the lower one exceeds it: 500 and 300
     * show it, 500 and 0 hide it. This is the case saveSettings resolves by raising the upper
     * price.
     */
    inner class PriceWarningWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            val priceFrom = parsePriceFrom()
            val priceTo = parsePriceTo()
            val showWarning = priceTo != 0 && priceFrom > priceTo
            requireView().findViewById<TextView>(ViewIds.priceWarning).visibility =
                if (showWarning) View.VISIBLE else View.GONE
        }
    }

    /**
     * Called from onAlotCategoryToggled with the switch's new checked state.
     */
    interface OnSettingChangedListener {
        fun onSettingChanged(isEnabled: Boolean)
    }

    companion object {
        /**
         * The listener defaults to null, and onAlotCategoryToggled skips the callback in that
         * case.
         */
        fun newInstance(listener: OnSettingChangedListener? = null): SuperFilterFragment {
            val fragment = SuperFilterFragment()
            fragment.listener = listener
            return fragment
        }
    }

    /**
     * Read once when the fragment is constructed; onAlotCategoryToggled restores this value, and
     * later Prefs updates do not reassign the field.
     */
    private val alotCategories = Prefs.alotCategories
    /**
     * Starts false and is passed to Analytics.onCloseSuperFilter in onPause.
     */
    private var sessionFlag = false
}
