/*
 * Styles each social sign-in button from its SocialType: a rounded background in the type's color,
 * the type's title and icon, and a faded look for types already attached.
 */
package alot.pro.alotpro.ui.adapter

import alot.pro.alotpro.R
import alot.pro.alotpro.enums.SocialType
import android.graphics.drawable.GradientDrawable
import androidx.core.content.ContextCompat
import app.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SocialButtonsAdapter : BaseQuickAdapter<SocialType, BaseViewHolder>(R.layout.social_auth_button, ArrayList<SocialType>()) {
    override fun convert(helper: BaseViewHolder, item: SocialType) {
        val radius: Float = AppUtils.dpToPx(7).toFloat()
        // A new drawable is built on each bind with a 7 dp corner radius and set as the row's
        // background.
        val colorDrawable = GradientDrawable()
        colorDrawable.setColor(ContextCompat.getColor(helper.itemView.context, item.colorId))
        colorDrawable.cornerRadius = radius
        helper.itemView.background = colorDrawable
        helper.setText(R.id.socialAuthButtonTitle, item.title)
        helper.setImageResource(R.id.socialAuthButtonIcon, item.iconId)
        // Attached types are drawn at 25% opacity. Alpha is set back to 1 for other types because
        // rows are reused.
        helper.itemView.alpha = if (item.isAttached) 0.25f else 1.0f
    }
}
