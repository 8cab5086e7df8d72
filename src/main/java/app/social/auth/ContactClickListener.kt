/*
 * Click listener that maps the clicked view's id to a contact address held in a string resource
 * and opens it with an ACTION_VIEW intent.
 */
package app.social.auth

import alot.pro.alotpro.R
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View

class ContactClickListener(private val context: Context) : View.OnClickListener {
    override
    fun onClick(component: View) {
        // Any id other than the five listed returns before an intent is built.
        val socialService = when (component.id) {
            R.id.facebookBtn -> context.getString(R.string.contact_facebook)
            R.id.odnoklassnikiBtn -> context.getString(R.string.contact_odnoklassniki)
            R.id.socialInstagramBtn -> context.getString(R.string.contact_instagram)
            R.id.socialTelegramBtn -> context.getString(R.string.contact_telegram)
            R.id.socialVKBtn -> context.getString(R.string.contact_vk)
            else -> return
        }

        val openApp = Intent(Intent.ACTION_VIEW)
        // The resource string is parsed as a URI, so it must be a full address for the system to
        // find a handler.
        openApp.data = Uri.parse(socialService)
        context.startActivity(openApp)
    }
}
