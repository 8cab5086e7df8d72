// Stand-in for the Appodeal ads SDK: no ad network here, so no ad ever loads or shows.
package com.appodeal.ads

import android.app.Activity

object Appodeal {
    const val NATIVE = 512
    const val REWARDED_VIDEO = 128

    private var rewardedVideoCallbacks: RewardedVideoCallbacks? = null

    @JvmStatic
    fun setNativeAdType(type: Native.NativeAdType) {
    }

    @JvmStatic
    fun initialize(activity: Activity, appKey: String, adTypes: Int, hasConsent: Boolean) {
    }

    @JvmStatic
    fun isLoaded(adTypes: Int) = false

    @JvmStatic
    fun getAvailableNativeAdsCount() = 0

    @JvmStatic
    fun getNativeAds(count: Int): List<NativeAd> = emptyList()

    @JvmStatic
    fun setRewardedVideoCallbacks(callbacks: RewardedVideoCallbacks?) {
        rewardedVideoCallbacks = callbacks
    }

    /** Nothing is loaded, so showing fails at once. */
    @JvmStatic
    fun show(activity: Activity, adTypes: Int): Boolean {
        if (adTypes and REWARDED_VIDEO != 0) rewardedVideoCallbacks?.onRewardedVideoShowFailed()
        return false
    }
}
