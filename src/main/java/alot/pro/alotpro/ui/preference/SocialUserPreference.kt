/*
 * Renders the user's avatar, name and subtitle, or a log-in placeholder, into three views captured
 * at bind time. Which branch shows depends on shared state: Prefs.isLoggedIn must be true and
 * RAMStore.user must be non-null. Each bind renders once. onClose posts a re-render to the main
 * thread that only happens while the preference is shown.
 */
package alot.pro.alotpro.ui.preference

import alot.pro.alotpro.R
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.RAMStore
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import de.hdodenhof.circleimageview.CircleImageView
import app.social.auth.CloseListener

/**
 * Preference that displays user avatar, name, and subtitle.
 * It stays in sync with the login state and user profile updates.
 */
class SocialUserPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    defStyleRes: Int = 0
) : Preference(context, attrs, defStyle, defStyleRes), CloseListener {

    /**
     * Null until bound, and all writes are null-safe, so rendering before the first bind changes
     * nothing.
     */
    private var avatarView: CircleImageView? = null
    private var nameView: TextView? = null
    private var subtitleView: TextView? = null

    /**
     * If the user has no avatarUrl, or no Activity can be reached, the avatar view keeps whatever
     * image it already had; only the logged-out branch resets it to the placeholder.
     */
    private fun updateViews() {
        if (Prefs.isLoggedIn && RAMStore.user != null) {
            // Both conditions are checked first, so the !! reads of RAMStore.user here and below
            // rely on that check.
            val user = RAMStore.user!!

            // Load avatar
            user.avatarUrl?.let { avatarUrl ->
                avatarView?.let { imageView ->
                    val baseContext = (imageView.context as? ContextThemeWrapper)?.baseContext
                    // The Activity is found only when the view's context is a ContextThemeWrapper
                    // whose base is an Activity; any other context yields null and skips the load.
                    val activity = baseContext as? Activity

                    // Glide rejects loads started for a destroyed Activity, so finishing or
                    // destroyed screens are skipped.
                    if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                        Glide.with(activity)
                            .load(avatarUrl)
                            .apply(
                                RequestOptions()
                                    .placeholder(R.drawable.social_user_placeholder)
                            )
                            .into(imageView)
                    }
                }
            }

            // Set name
            nameView?.let {
                // The title template receives the first name, then the last name, as its two
                // format arguments.
                it.text = String.format(
                    it.context.getString(R.string.settings_social_user_title),
                    RAMStore.user!!.firstName,
                    RAMStore.user!!.lastName
                )
            }

            // Set subtitle
            subtitleView?.setText(R.string.settings_social_user_subtitle)
        } else {
            // Fallback UI for logged out state
            avatarView?.setImageResource(R.drawable.social_user_placeholder)
            // The logged-out text also appears when logged in but no user is cached in RAMStore.
            nameView?.setText(R.string.log_in)
            subtitleView?.setText(R.string.settings_social_user_placeholder_subtitle)
        }
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        // Each cast throws if the row layout lacks the id or holds a different view type.
        avatarView = holder.findViewById(R.id.social_user_avatar) as CircleImageView
        nameView = holder.findViewById(R.id.social_user_name) as TextView
        subtitleView = holder.findViewById(R.id.social_user_subtitle) as TextView

        updateViews()
    }

    override fun onClose() {
        Handler(Looper.getMainLooper()).post {
            refreshIfAttached(this)
        }
    }

    companion object {
        private fun refreshIfAttached(preference: SocialUserPreference) {
            // Skips rendering for preferences not currently on screen; the next bind renders them
            // anyway.
            if (preference.isShown) {
                preference.updateViews()
            }
        }
    }
}
