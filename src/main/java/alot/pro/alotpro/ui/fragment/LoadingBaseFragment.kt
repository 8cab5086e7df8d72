/*
 * Gives fragments a loading overlay that fades in and out, for layouts that contain a loading
 * frame with a Lottie animation. bindViews must run with the inflated root before showLoading or
 * hideLoading is called, because both read lateinit fields and would throw otherwise.
 */
package alot.pro.alotpro.ui.fragment

import alot.pro.alotpro.R

import android.view.View
import android.view.ViewGroup

import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment

import com.airbnb.lottie.LottieAnimationView

abstract class LoadingBaseFragment : Fragment() {
    private lateinit var loadingLayout: ViewGroup
    private lateinit var progressBar: LottieAnimationView

    fun hideLoading() {
        // Does nothing when the frame is already GONE. After the 500 ms fade the frame is set
        // GONE, so it no longer takes touches or layout space.
        if (loadingLayout.visibility == View.VISIBLE) {
            ViewCompat.animate(loadingLayout)
                .alpha(0f)
                .setDuration(500)
                .withEndAction { loadingLayout.visibility = View.GONE }
                .start()
        }
    }

    fun showLoading() {
        // Starts from GONE or a partial fade; the frame becomes VISIBLE as the 400 ms fade-in begins.
        if (loadingLayout.visibility == View.GONE || loadingLayout.alpha < 1f) {
            progressBar.playAnimation()
            ViewCompat.animate(loadingLayout)
                .alpha(1f)
                .setDuration(400)
                .withStartAction { loadingLayout.visibility = View.VISIBLE }
                .start()
        }
    }

    fun bindViews(rootView: View) {
        loadingLayout = rootView.findViewById(R.id.loading_frame)
        progressBar = rootView.findViewById(R.id.loading_lottie)
    }
}
