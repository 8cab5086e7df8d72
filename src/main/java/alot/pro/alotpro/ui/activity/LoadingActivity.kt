/*
 * Gives subclasses a fading loading overlay. setContentView must be given a layout with
 * loading_frame and loading_lottie before showLoading or hideLoading is called. loadingShown
 * records the last requested state, and the animation callbacks consult it, so overlapping show
 * and hide calls settle on the latest request.
 */
package alot.pro.alotpro.ui.activity

import alot.pro.alotpro.R
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import com.airbnb.lottie.LottieAnimationView

abstract class LoadingActivity : BaseActivity() {

    /**
     * Both are lateinit and assigned in setContentView. Calling showLoading or hideLoading first
     * throws.
     */
    private lateinit var loadingLayout: ViewGroup
    private lateinit var progressBar: LottieAnimationView
    private var loadingShown = false

    override fun setContentView(layoutResId: Int) {
        super.setContentView(layoutResId)
        loadingLayout = findViewById(R.id.loading_frame)
        progressBar = findViewById(R.id.loading_lottie)
    }

    fun showLoading() {
        // The layout becomes VISIBLE only in the start action, and GONE only in the end action. A
        // call made while loading is already in the requested state does nothing.
        if (!loadingShown) {
            loadingShown = true
            progressBar.playAnimation()
            ViewCompat.animate(loadingLayout)
                .alpha(1f)
                .setDuration(400)
                .withStartAction { if (loadingShown) showLoadingLayout() }
                .start()
        }
    }

    /**
     * Fades out over 500 ms. If showLoading runs during the fade, for example at 200 ms, the flag
     * is true again and the end action leaves the layout visible.
     */
    fun hideLoading() {
        if (loadingShown) {
            loadingShown = false
            ViewCompat.animate(loadingLayout)
                    .alpha(0f)
                    .setDuration(500)
                    .withEndAction { if (!loadingShown) hideLoadingLayout() }
                    .start()
        }
    }

    private fun showLoadingLayout() {
        loadingLayout.visibility = View.VISIBLE
    }

    private fun hideLoadingLayout() {
        loadingLayout.visibility = View.GONE
    }
}
