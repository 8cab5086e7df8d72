/*
 * Edits the signed-in user's portfolio profile and saves changed fields to the server. initProfile
 * must run first: it maps RAMStore.user into profile, shows it and records whether the bonus check
 * applies. saveProfile returns without doing anything while profile is null. saveProfile builds a
 * new PortfolioUser from the form fields and sends only the changed ones. On success it replaces
 * both RAMStore's user and profile with the server's copy, so later saves compare against server
 * data.
 */
package alot.pro.alotpro.mvp.portfolio

import alot.pro.alotpro.R
import alot.pro.alotpro.asyncapiv2.AsyncClient
import alot.pro.alotpro.asyncapiv2.request.SaveUserInfoRequest
import alot.pro.alotpro.asyncapiv2.response.SaveUserInfoResponse
import alot.pro.alotpro.data.RAMStore
import alot.pro.alotpro.enums.ResponseCode
import alot.pro.alotpro.enums.UserSex
import app.AppHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import moxy.InjectViewState
import moxy.MvpPresenter
import alot.pro.alotpro.mvp.portfolio.user.Gender
import alot.pro.alotpro.mvp.portfolio.user.PortfolioUser
import alot.pro.alotpro.mvp.portfolio.user.PortfolioUserMapper

@InjectViewState
class PortfolioEditPresenter : MvpPresenter<PortfolioEditView>() {
    /**
     * The last known profile, which saveProfile uses as the baseline for deciding what changed.
     */
    private var profile: PortfolioUser? = null
    /**
     * Set in initProfile. After each successful save it becomes the computed eligibility, so once
     * it is false, later saves skip the bonus check.
     */
    private var bonusEligible = false

    private val mapper = PortfolioUserMapper()

    fun initProfile(bonusEligible: Boolean) {
        this.bonusEligible = bonusEligible
        val p = mapper.toPortfolioUser(RAMStore.user)
        viewState.showProfile(p)
        viewState.showAvatarUrl(p.avatarUrl)
        profile = p
    }

    fun getProfile() = profile

    fun setProfile(profile: PortfolioUser?) {
        this.profile = profile
    }

    fun saveProfile(
        username: String,
        firstName: String,
        lastName: String,
        country: String,
        city: String,
        bio: String,
        email: String,
        phone: String,
        gender: String,
    ) = GlobalScope.launch(Dispatchers.Main) {
        // build updated model
        val old = getProfile() ?: return@launch
        // id and avatarUrl are kept from the old profile. A gender title that matches no Gender
        // value, such as an empty string, becomes Gender.UNKNOWN.
        val newProfile = PortfolioUser(
            id = old.id,
            username = username,
            firstName = firstName,
            lastName = lastName,
            avatarUrl = old.avatarUrl,
            country = country,
            city = city,
            bio = bio,
            email = email,
            phone = phone,
            gender = Gender.values().find { it.title == gender } ?: Gender.UNKNOWN,
        )

        // When the new profile equals the stored one, no request is sent. The 500 ms delay only
        // keeps the loading indicator visible before success is reported.
        if (newProfile == getProfile()) {
            // nothing changed: just show loading and success
            viewState.showLoading()
            delay(500)
            viewState.hideLoading()
            viewState.showSaveSuccess(AppHolder.app.getString(R.string.portfolio_edit_success))
            return@launch
        }

        // Phone and gender are left out whenever they are unchanged, even when empty, and
        // avatarUrl is never sent. Gender is converted to UserSex by matching enum names.
        viewState.showLoading()
        // a field is left out only when it is unchanged and not empty
        val request = SaveUserInfoRequest(
            email = if (newProfile.email == old.email && newProfile.email.isNotEmpty()) null else newProfile.email,
            firstName = if (newProfile.firstName == old.firstName && newProfile.firstName.isNotEmpty()) null else newProfile.firstName,
            city = if (newProfile.city == old.city && newProfile.city.isNotEmpty()) null else newProfile.city,
            avatarUrl = null,
            phone = if (newProfile.phone == old.phone) null else newProfile.phone,
            country = if (newProfile.country == old.country && newProfile.country.isNotEmpty()) null else newProfile.country,
            lastName = if (newProfile.lastName == old.lastName && newProfile.lastName.isNotEmpty()) null else newProfile.lastName,
            username = if (newProfile.username == old.username && newProfile.username.isNotEmpty()) null else newProfile.username,
            bio = if (newProfile.bio == old.bio && newProfile.bio.isNotEmpty()) null else newProfile.bio,
            gender = if (newProfile.gender == old.gender) null else UserSex.valueOf(newProfile.gender.name),
        )

        // A null response falls through to the final else branch.
        val asyncResp = AsyncClient.get(request, SaveUserInfoResponse::class.java)
        viewState.hideLoading()
        if (asyncResp?.responseCodeEnum == ResponseCode.OK) {
            val serverUser = asyncResp.user
            // If the server returns no user, profile keeps the values from before the save rather
            // than newProfile, so the next comparison still uses them.
            serverUser?.let {
                RAMStore.updateUser(it)
                setProfile(mapper.toPortfolioUser(it))
            }

            viewState.showSaveSuccess(AppHolder.app.getString(R.string.portfolio_edit_success))

            // Evaluate eligibility for portfolio bonus
            if (bonusEligible) {
                val u = serverUser
                // The user is eligible only if every listed text field is non-empty and gender is
                // MALE or FEMALE. For example, a saved user with an empty bio fails the check.
                val eligible = u != null && !u.username.isNullOrEmpty() && !u.firstName.isNullOrEmpty() && !u.lastName.isNullOrEmpty() &&
                        !u.bio.isNullOrEmpty() && !u.city.isNullOrEmpty() && !u.country.isNullOrEmpty() && !u.phone.isNullOrEmpty() &&
                        !u.email.isNullOrEmpty() && (u.gender == UserSex.MALE || u.gender == UserSex.FEMALE)
                bonusEligible = eligible
                // Waits 3.5 s after the success message before showing the bonus outcome.
                delay(3500)
                if (eligible) {
                    viewState.showBonusGranted()
                } else {
                    viewState.showBonusFieldsMissing(AppHolder.app.getString(R.string.portfolio_bonus_need_fill_all_fields))
                }
            }
        } else if (asyncResp?.responseCodeEnum == ResponseCode.FIELDS_NOT_VALIDATED) {
            // When fields fail validation, the server's user, if present, still replaces the local
            // data before the field errors are shown.
            asyncResp.user?.let {
                RAMStore.updateUser(it)
                setProfile(mapper.toPortfolioUser(it))
            }
            viewState.showErrors(asyncResp.errors)
        } else {
            // A null response appends "null" to the error text.
            viewState.showError(
                AppHolder.app.getString(R.string.portfolio_edit_error) + " " + asyncResp?.responseCodeEnum,
            )
        }
    }
}
