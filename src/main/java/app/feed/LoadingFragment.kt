/*
 * Abstract base that fades a full-screen loading overlay with a Lottie animation in and out.
 * Subclasses must call bindLoadingViews with their root view before showLoading or hideLoading,
 * because both read lateinit fields. Showing makes the overlay visible at the start of a 400 ms
 * fade to full alpha. Hiding fades it to zero over 500 ms and then sets it GONE, which is a state
 * showLoading accepts next time.
 */
package app.feed

import alot.pro.alotpro.R
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.airbnb.lottie.LottieAnimationView

abstract class LoadingFragment : Fragment() {

    private lateinit var loadingLayout: ViewGroup
    private lateinit var progressBar: LottieAnimationView

    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Reading this property hides the layout, so the getter exists for its side effect rather than
     * for a value.
     */
    private val hideLoadingLayout: Unit
        get() {
            loadingLayout.setVisibility(View.GONE)
        }

    private val showLoadingLayout: Unit
        get() {
            loadingLayout.setVisibility(View.VISIBLE)
        }

    fun hideLoading() {
        if (loadingLayout.getVisibility() == View.VISIBLE)
            ViewCompat.animate(loadingLayout).alpha(0f).setDuration(500).withEndAction {
                hideLoadingLayout
            }.start()
    }


    fun showLoading() {
        // This acts from GONE or a partial fade, so a layout left INVISIBLE is never shown by this
        // method.
        if (loadingLayout.getVisibility() == View.GONE || loadingLayout.alpha < 1f) {
            progressBar.playAnimation()
            ViewCompat.animate(loadingLayout).alpha(1f).setDuration(400).withStartAction {
                showLoadingLayout
            }.start()
        }
    }

    fun bindLoadingViews(rootView: View) {
        loadingLayout = rootView.findViewById(R.id.loading_frame)
        progressBar = rootView.findViewById(R.id.loading_lottie)
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        clearViewCache()
    }

}
