/*
 * Lets the user edit a feed filter made of positive and negative keyword chip editors, a price
 * range and several switches, then saves the result to Prefs and sends it to the server. Text
 * watchers and row click listeners call updateSaveButton, which compares the current inputs with
 * Prefs to decide whether the save button is enabled. saveSettings writes Prefs, shows a blocking
 * overlay and keeps the request code returned by ApiV2Client. changesSaved matches that code
 * against a sticky SetSettingsFinished event: on success it finishes the host activity, on failure
 * it re-enables saving. The fragment registers on EventBus in onResume and unregisters in onPause,
 * so events are delivered only while it is resumed.
 */
package app.feed

import alot.pro.alotpro.R
import alot.pro.alotpro.apiV2.ApiV2Client
import alot.pro.alotpro.apiV2.events.ReloadSuperFilterActivityUI
import alot.pro.alotpro.apiV2.events.SetSettingsFinished
import alot.pro.alotpro.apiV2.method.SetSettings
import alot.pro.alotpro.data.Analytics
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.enums.ALOTSUBCATEGORY
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import app.AppHolder
import app.AppUtils
import app.text.CollectionComparer
import app.text.ViewUtils
import com.hootsuite.nachos.ControlSymbolListener
import com.hootsuite.nachos.NachoTextView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.concurrent.TimeUnit

/**
 * The editors are set up in onViewCreated, and bindSettings then loads the switches and prices, so
 * Prefs must already hold the stored filter when the view is created.
 */
class SuperFilterFragment  : LoadingFragment() {

    /**
     * Only create sets this listener, and only notifyChanged calls it; when it is null, category
     * toggles are not reported.
     */
    private var toggleListener: OnCategoryToggleListener? = null

    /**
     * Because this is a fun interface, callers of create can pass a lambda.
     */
    fun interface OnCategoryToggleListener {
        fun onToggled(selectAll: Boolean)
    }

    companion object {
        /**
         * Factory that attaches the optional all-categories toggle listener to a new instance.
         */
        fun create(onSelectAllCategoriesListener: OnCategoryToggleListener? = null) = SuperFilterFragment().apply {
            toggleListener = onSelectAllCategoriesListener
        }
    }

    /**
     * Becomes true as soon as saveSettings runs, before the server answers; callers read it
     * through getSaved.
     */
    private var saved = false
    /**
     * Recomputed by updateSaveButton, cleared by saveSettings, and set back to true in
     * changesSaved when the server reports failure.
     */
    private var hasChanges = false
    /**
     * Holds the code returned by the last setSettings call; changesSaved ignores results that
     * carry any other code.
     */
    private var saveRequestCode = 0
    /**
     * A single shared toast, so each new warning cancels the one still on screen instead of
     * queueing behind it.
     */
    private var toast : Toast? = null
    /**
     * Cached in onCreate with a hard cast, which throws if the host is not an AppCompatActivity.
     */
    private var activity: AppCompatActivity? = null
    /**
     * Reported to Analytics in onPause; set once a save has been started.
     */
    private var filterChangedBefore = false

    /**
     * Picks the positive or negative message depending on which editor already contains the word,
     * then formats the word into it.
     */
    private fun showAlreadyInputToast(word: String?, positiveKeywords: Boolean) {
        if (toast != null) {
            toast!!.cancel()
        }
        toast = Toast.makeText(AppHolder.app.getAppContext(),
            String.format(
                if (positiveKeywords) getString(R.string.toast_super_filter_already_input_positive)
                else getString(R.string.toast_super_filter_already_input_negative), word), Toast.LENGTH_SHORT
        )
        toast!!.show()
    }

    /**
     * Shown when a word would push the editor past its chip limit, using the same cancel-then-show
     * pattern.
     */
    private fun showTooManyWordsToast(word: String?) {
        if (toast != null) { toast!!.cancel() }
        toast = Toast.makeText(AppHolder.app.getAppContext(),
            String.format(getString(R.string.must_less_26_words), word),
            Toast.LENGTH_SHORT
        )
        toast!!.show()
    }

    /**
     * Shown when a word is longer than 16 characters.
     */
    private fun showWordTooLongToast(word: String?) {
        if (toast != null) {
            toast!!.cancel()
        }
        toast = Toast.makeText(AppHolder.app.getAppContext(),
            String.format(getString(R.string.word_must_less_16_symbols), word),
            Toast.LENGTH_SHORT
        )
        toast!!.show()
    }

    /**
     * Marks the form as changed when any input differs from Prefs. Keyword sets are compared with
     * CollectionComparer. Prices go through the read helpers, so a field holding "1 000" counts as
     * 1000. A checked all-categories switch always counts as a change, whatever Prefs holds.
     */
    private fun updateSaveButton() {
        val positiveKeywords = readPositiveKeywords()
        hasChanges =
            CollectionComparer.differsFrom(positiveKeywords, Prefs.positiveKeywords) ||
            CollectionComparer.differsFrom(readNegativeKeywords(), Prefs.negativeKeywords) ||
            requireView().findViewById<SwitchCompat>(R.id.selectPositiveSwitch).isChecked != Prefs.getSelectPositiveKeywords() ||
            readPriceFrom() != Prefs.getPriceFrom() ||
            readPriceTo() != Prefs.getPriceTo() ||
            requireView().findViewById<SwitchCompat>(R.id.alotCategoriesSwitch).isChecked ||
            requireView().findViewById<SwitchCompat>(R.id.priceIncludeEmptySwitch).isChecked != Prefs.priceFromIncludeEmpty

        // An alpha of 0.4 gives the disabled look, and isEnabled blocks the click itself.
        requireView().findViewById<LinearLayout>(R.id.saveChangesBtn).alpha = if (hasChanges) 1f else 0.4f
        requireView().findViewById<LinearLayout>(R.id.saveChangesBtn).isEnabled = hasChanges
    }

    /**
     * chipAndTokenValues includes text typed but not yet turned into a chip, and toSet drops
     * duplicates before the comparison.
     */
    private fun readPositiveKeywords() = requireView().findViewById<NachoTextView>(R.id.positiveKeywords)
        .chipAndTokenValues.toSet()

    private fun readNegativeKeywords() = requireView().findViewById<NachoTextView>(R.id.negativeKeywords)
        .chipAndTokenValues.toSet()

    /**
     * An empty field gives 0. Otherwise every non-digit is removed before parsing: "12.50" becomes
     * 1250 and "abc" becomes 0, and a number too large for Int makes toIntOrNull return null,
     * which also gives 0.
     */
    private fun readPriceFrom() =
        if (requireView().findViewById<EditText>(R.id.priceFromTV).text.isEmpty()) 0
        else requireView().findViewById<EditText>(R.id.priceFromTV).text.toString().replace("\\D".toRegex(), "").toIntOrNull() ?: 0

    /**
     * Same parsing as readPriceFrom; 0 here means there is no upper bound.
     */
    private fun readPriceTo() =
        if(requireView().findViewById<EditText>(R.id.priceToTV).text.isEmpty()) 0
        else requireView().findViewById<EditText>(R.id.priceToTV).text.toString().replace("\\D".toRegex(), "").toIntOrNull() ?: 0

    /**
     * Restyles a keyword editor on every edit: when empty it gets the input_bg background and 13dp
     * side margins, and once it holds text it gets a transparent background and 5dp margins.
     */
    private inner class EditorStyleWatcher(private val editor: NachoTextView) : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

        override fun afterTextChanged(s: Editable?) {
            // A null Editable counts as non-empty, so it gets the filled style.
            val isEmpty = s != null && s.isEmpty()
            if (isEmpty) editor.setBackgroundResource(R.drawable.input_bg) else editor.setBackgroundColor(0)
            // The cast throws if the parent does not use margin layout params; assigning
            // layoutParams back makes the new margins take effect.
            editor.layoutParams = (editor.layoutParams as ViewGroup.MarginLayoutParams).apply {
                marginStart = AppUtils.dpToPx(if (isEmpty) 13 else 5)
                marginEnd = marginStart
            }
        }

    }

    /**
     * Attached to both keyword editors and both price fields, so any edit to them re-evaluates the
     * save button.
     */
    private inner class ChangedWatcher : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

        override fun afterTextChanged(s: Editable?) {
            updateSaveButton()
        }

    }

    /**
     * Attached only to the positive editor, so emptiness of the positive keywords alone decides
     * whether the keyword switches are usable.
     */
    private inner class SaveStateWatcher : TextWatcher {

        override fun afterTextChanged(s: Editable?) {
            updateKeywordsEnabled(s)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    }

    /**
     * Shows the range error only when an upper bound is set and lies below the lower one; for
     * example, from 500 and to 100 shows it, while from 500 with an empty to field hides it.
     */
    private inner class PriceRangeWatcher : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

        override fun afterTextChanged(s: Editable?) {
            val priceFrom = readPriceFrom()
            val priceTo = readPriceTo()
            requireView().findViewById<TextView>(R.id.priceRangeError).isVisible = priceTo != 0 && priceFrom > priceTo
        }

    }

    /**
     * Lets the host know whether a save was started.
     */
    fun getSaved(): Boolean {
        return saved
    }

    /**
     * Lets the host know whether there are edits that have not been saved.
     */
    fun getHasChanges(): Boolean {
        return hasChanges
    }

    /**
     * Used by the categories row: refreshes the save button and then passes the new all-categories
     * switch state to the listener.
     */
    private fun notifyChanged() {
        updateSaveButton()
        toggleListener?.onToggled(requireView().findViewById<SwitchCompat>(R.id.alotCategoriesSwitch).isChecked)
    }

    /**
     * Blocks the screen with the overlay and spinner, merges typed tokens into the chip lists,
     * writes every value to Prefs and sends the settings request; the result arrives later in
     * changesSaved.
     */
    fun saveSettings() {
        // Making the overlay clickable and focusable lets it take touches and focus, so the form
        // cannot be edited while the request runs.
        requireView().findViewById<View>(R.id.loadingOverlay).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.loadingOverlay).isClickable = true
        requireView().findViewById<View>(R.id.loadingOverlay).isFocusable = true
        ViewUtils.showOnlyChild(requireView().findViewById<ProgressBar>(R.id.saveChangesLoading))
        // chipValues are the finished chips, and tokenValues are the words typed but not yet
        // turned into chips.
        val positiveKeywords: List<String> = requireView().findViewById<NachoTextView>(R.id.positiveKeywords).chipValues
        val negativeKeywords: List<String> = requireView().findViewById<NachoTextView>(R.id.negativeKeywords).chipValues
        val input_positiveKeywords: List<String> = requireView().findViewById<NachoTextView>(R.id.positiveKeywords).tokenValues
        // A typed positive word is kept only if it is not already a chip in either editor. With
        // positive chips [a], negative chips [b] and typed [a, c, b], only c is added.
        val new_positiveKeywords = ArrayList<String>()
        for (keyword in input_positiveKeywords) {
            if (!positiveKeywords.contains(keyword) && !negativeKeywords.contains(keyword)) {
                new_positiveKeywords.add(keyword)
            }
        }
        val input_negativeKeywords = requireView().findViewById<NachoTextView>(R.id.negativeKeywords).tokenValues
        val new_negativeKeywords = ArrayList<String>()
        // Negative words are also dropped when they were just accepted as positive, so a word
        // typed into both editors ends up only in the positive list.
        for (keyword in input_negativeKeywords) {
            if (!negativeKeywords.contains(keyword) && !positiveKeywords.contains(keyword) && !new_positiveKeywords.contains(keyword)) {
                new_negativeKeywords.add(keyword)
            }
        }
        val all_positiveKeywords = positiveKeywords + new_positiveKeywords
        val all_negativeKeywords = negativeKeywords + new_negativeKeywords
        // Rewrites both editors with the merged lists, so the screen matches what is stored.
        requireView().findViewById<NachoTextView>(R.id.positiveKeywords).setText(all_positiveKeywords)
        requireView().findViewById<NachoTextView>(R.id.negativeKeywords).setText(all_negativeKeywords)
        Prefs.setPositiveKeywords(all_positiveKeywords)
        Prefs.setNegativeKeywords(all_negativeKeywords)
        Prefs.setSelectPositiveKeywords(requireView().findViewById<SwitchCompat>(R.id.selectPositiveSwitch).isChecked)
        // Writing the parsed value back normalises the field: "1 000" becomes "1000" and an empty
        // field shows "0".
        var from = readPriceFrom()
        requireView().findViewById<EditText>(R.id.priceFromTV).setText(from.toString())
        Prefs.setPriceFrom(from)
        var to = readPriceTo()
        // An upper bound of 0 is stored as 0 and its field is left as it is.
        if (to != 0) {
            if (from > to)
                // When from is above to, from.coerceAtLeast(to) returns from, so the upper bound
                // is raised to the lower one: from 500 and to 100 store 500 for both.
                to = from.coerceAtLeast(to)

            requireView().findViewById<EditText>(R.id.priceToTV).setText(to.toString())
            Prefs.setPriceTo(to)
        } else {
            Prefs.setPriceTo(0)
        }
        Prefs.priceFromIncludeEmpty = requireView().findViewById<SwitchCompat>(R.id.priceIncludeEmptySwitch).isChecked
        // These flags are set before the server answers; changesSaved sets hasChanges back to true
        // if the request fails.
        hasChanges = false
        saved = true
        filterChangedBefore = true
        // The returned code is what changesSaved uses to recognise the answer to this request.
        saveRequestCode = ApiV2Client.getInstance().setSettings(SetSettings.Type.user)
    }

    /**
     * When the positive editor is empty, the keyword switches and their rows are disabled, the
     * overlay covers them and the labels dim to 0.5. A null Editable counts as non-empty, which
     * leaves everything enabled.
     */
    fun updateKeywordsEnabled(s: Editable?) {
        val keywordsEmpty = s != null && s.isEmpty()

        requireView().findViewById<SwitchCompat>(R.id.selectPositiveSwitch).isEnabled = !keywordsEmpty
        requireView().findViewById<SwitchCompat>(R.id.alotCategoriesSwitch).isEnabled = !keywordsEmpty

        requireView().findViewById<ConstraintLayout>(R.id.selectPositiveLayout).isEnabled = !keywordsEmpty
        requireView().findViewById<ConstraintLayout>(R.id.alotCategoriesLayout).isEnabled = !keywordsEmpty

        requireView().findViewById<View>(R.id.keywordsDisabledOverlay).isVisible = keywordsEmpty

        val alpha = if (keywordsEmpty) 0.5f else 1f

        requireView().findViewById<TextView>(R.id.selectPositiveLabel).alpha = alpha
        requireView().findViewById<TextView>(R.id.alotCategoriesLabel).alpha = alpha
        requireView().findViewById<TextView>(R.id.priceIncludeEmptyLabel).alpha = alpha
        requireView().findViewById<TextView>(R.id.keywordsLabel).alpha = alpha

        // Clearing the keywords while all categories are selected turns the switch off and
        // restores the saved categories in Prefs straight away, without waiting for a save.
        if (keywordsEmpty && requireView().findViewById<SwitchCompat>(R.id.alotCategoriesSwitch).isChecked) {
            requireView().findViewById<SwitchCompat>(R.id.alotCategoriesSwitch).isChecked = false
            Prefs.updateAlotCategories(savedCategories)
        }
    }

    /**
     * Read from Prefs when the fragment instance is built, before any toggle, so it stays the
     * selection that can be restored.
     */
    private val savedCategories = Prefs.alotCategories

    /**
     * Loads the switches and prices from Prefs and wires their listeners. It is called from
     * onViewCreated and again when ReloadSuperFilterActivityUI arrives. It also resets the save
     * button to disabled and hides the overlay.
     */
    fun bindSettings() {
        ViewUtils.showOnlyChild(requireView().findViewById<LinearLayout>(R.id.saveChangesBtn))
        requireView().findViewById<LinearLayout>(R.id.saveChangesBtn).setOnClickListener {
            saveSettings()
        }
        requireView().findViewById<LinearLayout>(R.id.saveChangesBtn).isEnabled = false
        requireView().findViewById<LinearLayout>(R.id.saveChangesBtn).alpha = 0.4f
        requireView().findViewById<View>(R.id.loadingOverlay).visibility = View.GONE
        requireView().findViewById<SwitchCompat>(R.id.selectPositiveSwitch).isChecked = Prefs.getSelectPositiveKeywords()

        requireView().findViewById<ConstraintLayout>(R.id.selectPositiveLayout).setOnClickListener {
            requireView().findViewById<SwitchCompat>(R.id.selectPositiveSwitch).toggle()
            updateSaveButton()
        }

        val allCategories = ALOTSUBCATEGORY.values().map { it.name }

        // When the saved selection already covers every category, the all-categories row is
        // hidden.
        if (savedCategories.containsAll(allCategories))
            requireView().findViewById<ConstraintLayout>(R.id.alotCategoriesLayout).isVisible = false

        // The row toggles its switch and writes the category choice to Prefs straight away, then
        // refreshes the save button and notifies the listener.
        requireView().findViewById<ConstraintLayout>(R.id.alotCategoriesLayout).setOnClickListener {
            requireView().findViewById<SwitchCompat>(R.id.alotCategoriesSwitch).toggle()
            val isChecked = requireView().findViewById<SwitchCompat>(R.id.alotCategoriesSwitch).isChecked
            if (isChecked) { //значит выбрать все категории
                Prefs.updateAlotCategories(ALOTSUBCATEGORY.values().map { it.name }.toSet())
            }
            else {
                //значит вернуть назад избранное
                Prefs.updateAlotCategories(savedCategories)
            }
            notifyChanged()
        }

        //цена от
        val priceFrom = Prefs.getPriceFrom()
        // A stored value of 0 means no lower bound, so the field is left empty.
        if (priceFrom > 0){
            requireView().findViewById<EditText>(R.id.priceFromTV).setText(priceFrom.toString())
        }
        // The watchers are added after the stored value is filled in, so loading does not count as
        // an edit.
        requireView().findViewById<EditText>(R.id.priceFromTV).addTextChangedListener(ChangedWatcher())
        requireView().findViewById<EditText>(R.id.priceFromTV).addTextChangedListener(PriceRangeWatcher())
        //цена до
        val priceTo = Prefs.getPriceTo()
        if (priceTo > 0){
            requireView().findViewById<EditText>(R.id.priceToTV).setText(priceTo.toString())
        }
        requireView().findViewById<EditText>(R.id.priceToTV).addTextChangedListener(ChangedWatcher())
        requireView().findViewById<EditText>(R.id.priceToTV).addTextChangedListener(PriceRangeWatcher())
        //показывать товары без цены
        requireView().findViewById<SwitchCompat>(R.id.priceIncludeEmptySwitch).isChecked = Prefs.priceFromIncludeEmpty
        // Clicking the row flips the switch, and the save button is refreshed because Prefs now
        // differs from the screen.
        requireView().findViewById<LinearLayout>(R.id.priceIncludeEmptyLayout).setOnClickListener {
            requireView().findViewById<SwitchCompat>(R.id.priceIncludeEmptySwitch).toggle()
            updateSaveButton()
        }
    }

    /**
     * Sticky, so a result posted while the fragment was paused is delivered when onResume
     * registers it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun changesSaved(event: SetSettingsFinished) {
        // The sticky copy is removed before the code check, so an event carrying another request
        // code is also discarded.
        EventBus.getDefault().removeStickyEvent(SetSettingsFinished::class.java)
        if (event.requestCode != saveRequestCode)
            return
        // First restores the idle button state, then either re-enables saving with an error toast
        // or closes the screen.
        requireView().findViewById<View>(R.id.loadingOverlay).visibility = View.GONE
        ViewUtils.showOnlyChild(requireView().findViewById<LinearLayout>(R.id.saveChangesBtn))
        requireView().findViewById<LinearLayout>(R.id.saveChangesBtn).alpha = 0.4f
        requireView().findViewById<LinearLayout>(R.id.saveChangesBtn).isEnabled = false
        if (!event.successFromServer) {
            hasChanges = true
            requireView().findViewById<LinearLayout>(R.id.saveChangesBtn).alpha = 1f
            requireView().findViewById<LinearLayout>(R.id.saveChangesBtn).isEnabled = true
            Toast.makeText(activity, getString(R.string.error_loading), Toast.LENGTH_SHORT).show()
        } else {
            // Relies on activity having been set in onCreate.
            activity!!.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This cast throws if the host is not an AppCompatActivity.
        activity= getActivity() as AppCompatActivity
    }

    /**
     * Inflates the layout only; all wiring happens in onViewCreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_super_filter, container, false)
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the register call in onResume.
        EventBus.getDefault().unregister(this)
        // Reports the time on screen in whole seconds since onResume; for example, 90500 ms
        // becomes 90 because toSeconds truncates.
        Analytics.onCloseSuperFilter(filterChangedBefore, TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - Analytics.savedTimeSeen))
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onReloadUI(event: ReloadSuperFilterActivityUI) {
        EventBus.getDefault().removeStickyEvent(ReloadSuperFilterActivityUI::class.java)
        bindSettings()
    }

    override fun onResume() {
        super.onResume()
        // The Subscribe handlers receive events only between this call and the unregister in
        // onPause.
        EventBus.getDefault().register(this)
        // Sets the start time that onPause measures from.
        Analytics.saveTimeSeen()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.setSupportActionBar(requireView().findViewById<Toolbar>(R.id.toolbar))
        activity?.supportActionBar?.setDisplayShowTitleEnabled(false)

        // The loading state from LoadingFragment stays visible while the editors are wired and is
        // hidden again further down.
        bindLoadingViews(view)
        this.showLoading()

        (requireView().findViewById<Toolbar>(R.id.toolbar))?.let {
            ViewCompat.setElevation(it, 10f)
        }

        activity?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        activity?.supportActionBar?.setDisplayShowHomeEnabled(true)

        // Shared by both editors: any control symbol that is not a letter or digit is refused with
        // a toast, and so is a word longer than 16 characters. The lambda returns false to refuse
        // and true to accept.
        val symbolListener = ControlSymbolListener { symbol: Char, word: String ->
            var ok = true
            if (toast != null) {
                toast!!.cancel()
            }
            if (!(Character.isLetterOrDigit(symbol))) {
                toast = Toast.makeText(activity, R.string.toast_super_filter_keyword_allow_only_letter_digits, Toast.LENGTH_SHORT)
                toast!!.show()
                ok = false
            } else if (word.length > 16) {
                toast = Toast.makeText(activity, R.string.toast_super_filter_keyword_length_limit, Toast.LENGTH_SHORT)
                toast!!.show()
                ok = false
            }
            ok
        }
        requireView().findViewById<NachoTextView>(R.id.positiveKeywords).setControlSymbolListener(symbolListener)
        // The checks run in order. The first one refuses a word when the editor already holds more
        // than 25 chips, so with 25 chips a word can still pass. Next come the 16-character limit,
        // a duplicate chip in this editor, and any chip or typed token in the negative editor.
        // word!! throws if the library passes null.
        requireView().findViewById<NachoTextView>(R.id.positiveKeywords).setControlWordListener { word ->
            if (requireView().findViewById<NachoTextView>(R.id.positiveKeywords).chipValues.size > 25) {
                showTooManyWordsToast(word)
                false
            } else if (word!!.length > 16) {
                showWordTooLongToast(word)
                false
            } else if (requireView().findViewById<NachoTextView>(R.id.positiveKeywords).chipValues.contains(word)) {
                showAlreadyInputToast(word, true)
                false
            } else if (requireView().findViewById<NachoTextView>(R.id.negativeKeywords).chipAndTokenValues.contains(word)) {
                showAlreadyInputToast(word, false)
                false
            } else {
                true
            }
        }
        requireView().findViewById<NachoTextView>(R.id.positiveKeywords).addChipTerminator(' ') //breakword by space
        requireView().findViewById<NachoTextView>(R.id.positiveKeywords).addChipTerminator('\n') //breakword by new line
        // The style watcher is attached before setText, so the stored keywords also get the filled
        // style.
        requireView().findViewById<NachoTextView>(R.id.positiveKeywords).addTextChangedListener(EditorStyleWatcher(requireView().findViewById<NachoTextView>(R.id.positiveKeywords)))
        requireView().findViewById<NachoTextView>(R.id.positiveKeywords).setText(Prefs.positiveKeywords)
        // Called directly once, because SaveStateWatcher is attached only after the stored text is
        // loaded.
        updateKeywordsEnabled(requireView().findViewById<NachoTextView>(R.id.positiveKeywords).text)
        // These watchers are added after setText so that loading the stored keywords does not mark
        // the form as changed.
        requireView().findViewById<NachoTextView>(R.id.positiveKeywords).addTextChangedListener(SaveStateWatcher())
        requireView().findViewById<NachoTextView>(R.id.positiveKeywords).addTextChangedListener(ChangedWatcher())
        requireView().findViewById<NachoTextView>(R.id.negativeKeywords).setControlSymbolListener(symbolListener)
        // Mirrors the positive rules, with the editors reversed in the duplicate checks.
        requireView().findViewById<NachoTextView>(R.id.negativeKeywords).setControlWordListener { word ->
            if (requireView().findViewById<NachoTextView>(R.id.negativeKeywords).chipValues.size > 25) {
                showTooManyWordsToast(word)
                false
            } else if (word!!.length > 16) {
                showWordTooLongToast(word)
                false
            } else if (requireView().findViewById<NachoTextView>(R.id.negativeKeywords).chipValues.contains(word)) {
                showAlreadyInputToast(word, false)
                false
            } else if (requireView().findViewById<NachoTextView>(R.id.positiveKeywords).chipAndTokenValues.contains(word)) {
                showAlreadyInputToast(word, true)
                false
            } else {
                true
            }
        }
        requireView().findViewById<NachoTextView>(R.id.negativeKeywords).addChipTerminator(' ') //breakword by space
        requireView().findViewById<NachoTextView>(R.id.negativeKeywords).addChipTerminator('\n') //breakword by new line
        requireView().findViewById<NachoTextView>(R.id.negativeKeywords).addTextChangedListener(EditorStyleWatcher(requireView().findViewById<NachoTextView>(R.id.negativeKeywords)))
        // The ChangedWatcher is added after this load for the same reason as in the positive
        // editor, and this editor gets no SaveStateWatcher.
        requireView().findViewById<NachoTextView>(R.id.negativeKeywords).setText(Prefs.negativeKeywords)
        requireView().findViewById<NachoTextView>(R.id.negativeKeywords).addTextChangedListener(ChangedWatcher())

        // Runs after both editors are filled, so the save button starts disabled and the prices
        // are loaded last.
        bindSettings()

        val currency = Prefs.currency
        // Formats the current currency's title and name into the label.
        val title = String.format(getString(R.string.super_filter_current_currency), currency.title, currency.name)
        (requireView().findViewById<TextView>(R.id.currencyText)).text = title

        hideLoading()
        // Both counters go up every time this view is created.
        Prefs.incrementTimesSuperFilter()
        Analytics.incrementTimesSuperFilterInThisSession()

        Analytics.onOpenSuperFilter()

        // Redraws the chips in both editors one second after setup.
        requireView().findViewById<NachoTextView>(R.id.positiveKeywords).postDelayed({
            // the view may already be gone when this runs
            getView()?.findViewById<NachoTextView>(R.id.positiveKeywords)?.invalidateChips()
            getView()?.findViewById<NachoTextView>(R.id.negativeKeywords)?.invalidateChips()
        }, 1000L)
    }

    /**
     * Only calls super; none of the fragment's fields are cleared here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
