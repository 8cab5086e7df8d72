package intro

import androidx.fragment.app.Fragment

/**
 * A page of the intro pager. A page made from an intro slide keeps the slide's index, so the
 * activity can style its buttons; any other page answers -1.
 */
abstract class IntroPageFragment : Fragment() {

    fun getSlideIndex(): Int = arguments?.getInt(ARG_SLIDE_INDEX, -1) ?: -1

    companion object {
        const val ARG_SLIDE_INDEX = "slideIndex"
    }
}
