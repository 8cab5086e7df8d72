/*
 * Opens a social network page through ACTION_VIEW, picking the URL string resource from the
 * clicked view's ID. One instance can serve all five contact buttons; a click on any other view
 * returns without starting anything.
 */
package alot.pro.alotpro.callbacks

import alot.pro.alotpro.R
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View

class ContactClickListener(private val context: Context) : View.OnClickListener {
    override fun onClick(view: View) {
        val url: String = when (view.id) {
            R.id.facebookBtn -> context.getString(R.string.contact_facebook)
            R.id.odnoklassnikiBtn -> context.getString(R.string.contact_odnoklassniki)
            R.id.socialInstagramBtn -> context.getString(R.string.contact_instagram)
            R.id.socialTelegramBtn -> context.getString(R.string.contact_telegram)
            R.id.socialVKBtn -> context.getString(R.string.contact_vk)
            else -> return
        }
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        context.startActivity(intent)
    }
}
