/*
 * Edits the user's portfolio profile. On first creation it asks the presenter to load the profile,
 * and showProfile fills the form. The toolbar save item and the save button both send every
 * field's raw text to the presenter. As the user types, text watchers copy the username and names
 * into header labels and clear that field's error. showErrors marks fields found by view tag, and
 * the app bar listener and onPrepareOptionsMenu share appBarState and optionsMenu so the save item
 * shows only while the bar is collapsed.
 */
package alot.pro.alotpro.ui.activity

import alot.pro.alotpro.R
import alot.pro.alotpro.mvp.portfolio.PortfolioEditPresenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView

import app.ResourceIds
import app.social.auth.AppBarStateListener

import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import de.hdodenhof.circleimageview.CircleImageView

import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.request.RequestOptions

import moxy.presenter.InjectPresenter

import alot.pro.alotpro.mvp.portfolio.PortfolioEditView

import alot.pro.alotpro.mvp.portfolio.user.Gender
import alot.pro.alotpro.mvp.portfolio.user.PortfolioUser

class PortfolioEditActivity : LoadingActivity(), PortfolioEditView {

    /**
     * openForReward travels as a boolean extra under OPEN_FOR_REWARD and is read back in onCreate,
     * then passed to presenter.initProfile.
     */
    companion object IntentFactory {
        private const val OPEN_FOR_REWARD = "open_for_reward"

        fun createIntent(context: Context, openForReward: Boolean = false): Intent =
            Intent(context, PortfolioEditActivity::class.java)
                .putExtra(OPEN_FOR_REWARD, openForReward)
    }

    /**
     * Assigned through PortfolioEditActivity$$PresentersBinder, which sets it from the presenter
     * it provides.
     */
    @InjectPresenter
    lateinit var presenter: PortfolioEditPresenter

    private var userId: Long = 0

    private var optionsMenu: Menu? = null

    /**
     * Starts as COLLAPSED so the first onPrepareOptionsMenu shows the save item until the listener
     * reports another state.
     */
    private var appBarState: AppBarStateListener.State = AppBarStateListener.State.COLLAPSED

    /**
     * Does nothing while optionsMenu is still null, that is, before onPrepareOptionsMenu has run.
     */
    private fun setSaveActionVisible(visible: Boolean) {
        optionsMenu?.findItem(R.id.action_save)?.isVisible = visible
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A missing extras bundle and a missing key both yield false.
        val openForReward = intent.extras?.getBoolean(OPEN_FOR_REWARD, false) ?: false
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_portfolio_edit)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // Entering COLLAPSED always shows the save item. Any other state hides it only on the move
        // away from COLLAPSED, so later non-collapsed callbacks change nothing until the bar
        // collapses again.
        findViewById<AppBarLayout>(ResourceIds.appBarLayout).addOnOffsetChangedListener(object : AppBarStateListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout?, state: AppBarStateListener.State?) {
                when (state) {
                    AppBarStateListener.State.COLLAPSED -> {
                        appBarState = AppBarStateListener.State.COLLAPSED
                        setSaveActionVisible(true)
                    }
                    else -> {
                        if (appBarState == AppBarStateListener.State.COLLAPSED) {
                            appBarState = state!!
                            setSaveActionVisible(false)
                        }
                    }
                }
            }
        })

        // Goes through setUsernameLabel rather than copying the text, so clearing the field shows
        // "@" plus userId instead of a bare "@".
        findViewById<TextInputEditText>(ResourceIds.usernameInput).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                setUsernameLabel(s.toString())
                findViewById<TextInputLayout>(ResourceIds.usernameLayout).error = null
            }
        })

        findViewById<TextInputEditText>(ResourceIds.lastNameInput).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(ResourceIds.lastNameLabel).text = s.toString()
                // Unlike the other watchers, this turns error display off instead of clearing the
                // text. showErrors turns it back on when it next sets an error here.
                findViewById<TextInputLayout>(ResourceIds.lastNameLayout).isErrorEnabled = false
            }
        })

        findViewById<TextInputEditText>(ResourceIds.firstNameInput).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(ResourceIds.firstNameLabel).text = s.toString()
                findViewById<TextInputLayout>(ResourceIds.firstNameLayout).error = null
            }
        })

        findViewById<TextInputEditText>(ResourceIds.emailInput).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                findViewById<TextInputLayout>(ResourceIds.emailLayout).error = null
            }
        })

        findViewById<TextInputEditText>(ResourceIds.phoneInput).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                findViewById<TextInputLayout>(ResourceIds.phoneLayout).error = null
            }
        })

        findViewById<TextInputEditText>(ResourceIds.cityInput).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                findViewById<TextInputLayout>(ResourceIds.cityLayout).error = null
            }
        })

        findViewById<TextInputEditText>(ResourceIds.addressInput).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                findViewById<TextInputLayout>(ResourceIds.addressLayout).error = null
            }
        })

        // On Done it drops focus but returns false, so the event is not consumed and the
        // framework's default Done handling still runs. Other actions are passed through
        // untouched.
        val entryFieldsImeListener = TextView.OnEditorActionListener { view, actionId, _ ->
            return@OnEditorActionListener when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    view.clearFocus()
                    false
                }
                else -> false
            }
        }

        findViewById<TextInputEditText>(ResourceIds.usernameInput).setOnEditorActionListener(entryFieldsImeListener)
        findViewById<TextInputEditText>(ResourceIds.lastNameInput).setOnEditorActionListener(entryFieldsImeListener)
        findViewById<TextInputEditText>(ResourceIds.firstNameInput).setOnEditorActionListener(entryFieldsImeListener)
        findViewById<TextInputEditText>(ResourceIds.cityInput).setOnEditorActionListener(entryFieldsImeListener)
        findViewById<TextInputEditText>(ResourceIds.phoneInput).setOnEditorActionListener(entryFieldsImeListener)
        findViewById<TextInputEditText>(ResourceIds.emailInput).setOnEditorActionListener(entryFieldsImeListener)
        findViewById<TextInputEditText>(ResourceIds.addressInput).setOnEditorActionListener(entryFieldsImeListener)

        // Same path as the toolbar save item: both end in submitForm.
        findViewById<AppCompatTextView>(ResourceIds.saveButton).setOnClickListener { onSaveClick(it) }

        // Entries are the Gender titles in enum order. The chosen title is what submitForm sends,
        // and showProfile writes user.gender.title back.
        val genderAdapter = ArrayAdapter(this, R.layout.item_portfolio_edit_dropdown,
            Gender.values().map { it.title })
        findViewById<AutoCompleteTextView>(ResourceIds.genderInput).setAdapter(genderAdapter)

        // The array's last entry is the manual-entry choice handled by the item click listener
        // below.
        val countries = resources.getStringArray(R.array.portfolio_countries)
        val countryAdapter = ArrayAdapter(this, R.layout.item_portfolio_edit_dropdown, countries)
        findViewById<AutoCompleteTextView>(ResourceIds.countryInput).setAdapter(countryAdapter)

        findViewById<AutoCompleteTextView>(ResourceIds.countryInput).setOnItemClickListener { parent, view, position, id ->
            // The last entry lets the user type a country by hand
            if (position == countries.lastIndex) {
                    // The dialog cannot be cancelled by tapping outside and requires 2 to 35
                    // characters. Passing false to setText keeps the typed country from filtering
                    // and reopening the dropdown. Dismissing it with the negative button leaves
                    // the last entry's own text in the field.
                    MaterialDialog.Builder(this)
                        .title(getString(R.string.portfolio_edit_select_country_title))
                        .cancelable(false)
                        .inputRange(2, 35)
                        .input(getString(R.string.portfolio_edit_select_country_hint), null, false) { _, text ->
                            findViewById<AutoCompleteTextView>(ResourceIds.countryInput).setText(text, false)
                        }
                        .onNegative { dialog, _ -> dialog.dismiss() }
                        .show()
            }
        }

        // Loads only when there is no saved state, so recreating the activity does not trigger a
        // second load.
        if (savedInstanceState == null) {
            presenter.initProfile(openForReward)
        }
    }

    /**
     * The menu is kept so the app bar listener can toggle the save item. The item is shown only
     * while the app bar is collapsed.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // onPrepareOptionsMenu runs each time the menu is prepared, and this check stops the menu
        // resource from being inflated again on top of items already there.
        if (menu?.findItem(R.id.action_save) == null) {
            menuInflater.inflate(R.menu.portfolio_edit, menu)
        }
        optionsMenu = menu
        setSaveActionVisible(appBarState == AppBarStateListener.State.COLLAPSED)
        return true
    }

    /**
     * Home behaves like back. Save submits the form but still falls through to return false, as do
     * unknown items.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            R.id.action_save -> submitForm()
        }
        return false
    }

    /**
     * Hands RESULT_OK to the caller and closes the screen.
     */
    override fun showBonusGranted() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Filter updates do not change this screen.
     */
    override fun onFilterUpdated() {
    }

    /**
     * The clicked view is ignored; the click only triggers the same submission as the menu item.
     */
    private fun onSaveClick(view: View?) = submitForm()

    /**
     * Sends the raw text of every field, including gender as its display label, to the presenter.
     * Validation errors come back through showErrors.
     */
    private fun submitForm() {
        // The bio value is read from the addressInput field, the same field showProfile fills from
        // user.bio.
        presenter.saveProfile(
            username = findViewById<TextInputEditText>(ResourceIds.usernameInput).text.toString(),
            lastName = findViewById<TextInputEditText>(ResourceIds.lastNameInput).text.toString(),
            firstName = findViewById<TextInputEditText>(ResourceIds.firstNameInput).text.toString(),
            country = findViewById<AutoCompleteTextView>(ResourceIds.countryInput).text.toString(),
            city = findViewById<TextInputEditText>(ResourceIds.cityInput).text.toString(),
            bio = findViewById<TextInputEditText>(ResourceIds.addressInput).text.toString(),
            email = findViewById<TextInputEditText>(ResourceIds.emailInput).text.toString(),
            phone = findViewById<TextInputEditText>(ResourceIds.phoneInput).text.toString(),
            gender = findViewById<AutoCompleteTextView>(ResourceIds.genderInput).text.toString()
        )
    }

    /**
     * userId is set before setUsernameLabel so an empty username falls back to the new id. Each
     * setText also fires the text watchers, which set the header labels again and clear any shown
     * errors. The dropdown fields use setText with false so filtering does not open their lists.
     */
    override fun showProfile(user: PortfolioUser) {
        userId = user.id

        setUsernameLabel(username = user.username)

        findViewById<TextInputEditText>(ResourceIds.usernameInput).setText(user.username)
        findViewById<TextView>(ResourceIds.firstNameLabel).text = user.firstName
        findViewById<TextInputEditText>(ResourceIds.firstNameInput).setText(user.firstName)
        findViewById<TextView>(ResourceIds.lastNameLabel).text = user.lastName
        findViewById<TextInputEditText>(ResourceIds.lastNameInput).setText(user.lastName)
        findViewById<TextInputEditText>(ResourceIds.emailInput).setText(user.email)
        findViewById<TextInputEditText>(ResourceIds.phoneInput).setText(user.phone)
        findViewById<AutoCompleteTextView>(ResourceIds.countryInput).setText(user.country, false)
        findViewById<TextInputEditText>(ResourceIds.cityInput).setText(user.city)
        findViewById<TextInputEditText>(ResourceIds.addressInput).setText(user.bio)
        findViewById<AutoCompleteTextView>(ResourceIds.genderInput).setText(user.gender.title, false)
    }

    private fun setUsernameLabel(username: String) {
        findViewById<TextView>(ResourceIds.usernameLabel).text = when {
            username.isEmpty() -> "@" + userId
            else -> "@" + username
        }
    }

    /**
     * The errors shown by showError, showBonusFieldsMissing and showSaveSuccess all appear as long
     * toasts.
     */
    override fun showError(message: String) = showToast(message)

    override fun showBonusFieldsMissing(message: String) = showToast(message)

    /**
     * The placeholder avatar is shown until the image at avatarUrl loads.
     */
    override fun showAvatarUrl(avatarUrl: String) {
        Glide
            .with(this)
            .load(avatarUrl)
            .apply(
                RequestOptions()
                    .placeholder(R.drawable.ic_portfolio_user_avatar)
            )
            .into(findViewById<CircleImageView>(ResourceIds.avatarImage))
    }

    override fun showSaveSuccess(message: String) = showToast(message)

    /**
     * Uses Toast.LENGTH_LONG for every message.
     */
    private fun showToast(message: String) = Toast.makeText(this, message, Toast.LENGTH_LONG).show()

    fun showEmptyState() {

    }

    override fun showErrors(errors: Map<String, String>?) {
        // A null map returns at once. Each key must match the tag of a TextInputLayout inside the
        // scroll view; for example, a key "email" places its message on the layout tagged "email".
        for ((key, value) in errors ?: return) {
            findViewById<NestedScrollView>(ResourceIds.scrollView).findViewWithTag<TextInputLayout>(key).run {
                error = value
                // Needed because the last-name watcher turns error display off rather than
                // clearing the text.
                isErrorEnabled = true
            }
        }
    }
}
