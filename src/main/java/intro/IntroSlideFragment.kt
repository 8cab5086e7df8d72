/*
 * Builds one intro slide's view in code from its argument bundle. newInstance stores the title,
 * description, icon, colour and slide index, and onCreateView reads them back to lay out a centred
 * vertical column of icon, title and description.
 */
package intro

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

/**
 * One legacy intro slide: an icon, a title and a description on the slide's background colour.
 */
class IntroSlideFragment : IntroPageFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // requireArguments throws when the fragment has no bundle, for example when it was created
        // without newInstance.
        val args = requireArguments()
        // This is 24 dp in pixels, used as the outer padding and also for the title's top gap,
        // with half of it as the title's bottom gap.
        val padding = (24 * resources.displayMetrics.density).toInt()
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)
            setBackgroundColor(args.getInt(ARG_BACKGROUND_COLOR))
            addView(ImageView(context).apply { setImageResource(args.getInt(ARG_ICON)) })
            addView(TextView(context).apply {
                text = args.getString(ARG_TITLE)
                textSize = 22f
                gravity = Gravity.CENTER
                // The title gets a full padding above and half a padding below, so the description
                // sits closer to the title than the title does to the icon.
                setPadding(0, padding, 0, padding / 2)
            })
            addView(TextView(context).apply {
                text = args.getString(ARG_DESCRIPTION)
                textSize = 16f
                gravity = Gravity.CENTER
            })
        }
    }

    companion object {
        private const val ARG_TITLE = "title"
        private const val ARG_DESCRIPTION = "description"
        private const val ARG_ICON = "icon"
        private const val ARG_BACKGROUND_COLOR = "backgroundColor"

        fun newInstance(
            title: String,
            description: String,
            @DrawableRes iconId: Int,
            @ColorInt backgroundColor: Int,
            slideIndex: Int
        ) = IntroSlideFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_TITLE, title)
                putString(ARG_DESCRIPTION, description)
                putInt(ARG_ICON, iconId)
                putInt(ARG_BACKGROUND_COLOR, backgroundColor)
                // The slide index is stored under the base class's key, which getSlideIndex reads
                // back. Pages created without this key answer -1.
                putInt(ARG_SLIDE_INDEX, slideIndex)
            }
        }
    }
}
