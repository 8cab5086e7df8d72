/*
 * Adds a loading overlay to subclasses: setContentView captures the loading_frame container and
 * the loading_lottie view, and the show and hide methods animate the container and switch its
 * visibility.
 */
package alot.pro.alotpro.ui.activity

import alot.pro.alotpro.R
import android.view.View
import android.view.ViewGroup
import c.h.k.y
import com.airbnb.lottie.LottieAnimationView

abstract class BaseLoadingActivity : AuthSubscriberActivity() {
    private lateinit var loadingLayout: ViewGroup
    private lateinit var progressBar: LottieAnimationView

    /**
     * Every layout passed here must contain both ids, and the show or hide methods must not run
     * before this, since both fields are lateinit.
     */
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        loadingLayout = findViewById(R.id.loading_frame)
        progressBar = findViewById(R.id.loading_lottie)
    }

    fun showLoadingAnimated() {
        // Acts only when the frame is GONE, so repeated calls don't restart the Lottie animation.
        if (loadingLayout.visibility == View.GONE) {
            progressBar.playAnimation()
            y.d(loadingLayout).a(1.0f).g(400).q {
                loadingLayout.visibility = View.VISIBLE
            }.m()
        }
    }

    fun hideLoadingAnimated() {
        if (loadingLayout.visibility == View.VISIBLE) {
            y.d(loadingLayout).a(0.0f).g(500).p {
                loadingLayout.visibility = View.GONE
            }.m()
        }
    }
}
