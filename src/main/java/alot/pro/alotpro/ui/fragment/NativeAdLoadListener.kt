/*
 * Handles native ad load results by storing the ad on the fragment and setting its loaded flag.
 */
package alot.pro.alotpro.ui.fragment

import com.mopub.nativeads.MoPubNative
import com.mopub.nativeads.NativeAd
import com.mopub.nativeads.NativeErrorCode

class NativeAdLoadListener(
    private val listener: NativeAdEventListener,
    private val fragment: NewProjectsFragment,
) : MoPubNative.MoPubNativeNetworkListener {

    override fun onNativeLoad(nativeAd: NativeAd?) {
        // A null ad is still stored and still sets the flag to true.
        nativeAd?.setMoPubNativeEventListener(listener)
        fragment.nativeAd = nativeAd
        fragment.nativeAdLoaded = true
    }

    /**
     * Clearing the flag means no loaded ad is marked ready.
     */
    override fun onNativeFail(errorCode: NativeErrorCode?) {
        // Called when the ad for the view fails to load
        fragment.nativeAdLoaded = false
    }
}
