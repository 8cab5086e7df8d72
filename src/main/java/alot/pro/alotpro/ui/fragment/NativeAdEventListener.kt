package alot.pro.alotpro.ui.fragment

import alot.pro.alotpro.ViewIds
import app.text.rewind

import android.view.View

import com.mopub.nativeads.NativeAd
import com.yuyakaido.android.cardstackview.CardStackView
import com.yuyakaido.android.cardstackview.Direction

/**
 * Reacts to impressions and clicks on the fragment's native ad.
 */
class NativeAdEventListener(private val fragment: NewProjectsFragment) : NativeAd.MoPubNativeEventListener {

    override fun onImpression(view: View?) {
        // Called when the ad for this native event is shown
        fragment.nativeAdLoaded = false
    }

    override fun onClick(view: View?) {
        // Called when the ad for this native event is clicked
        (fragment.getView()?.findViewById<View>(ViewIds.cardStackView) as CardStackView).rewind(Direction.Left)
    }
}
