// Stand-in for the Appodeal ads SDK: rewarded video events.
package com.appodeal.ads

interface RewardedVideoCallbacks {
    fun onRewardedVideoLoaded(isPrecache: Boolean)
    fun onRewardedVideoFailedToLoad()
    fun onRewardedVideoShown()
    fun onRewardedVideoShowFailed()
    fun onRewardedVideoFinished(amount: Double, name: String?)
    fun onRewardedVideoClosed(finished: Boolean)
    fun onRewardedVideoExpired()
    fun onRewardedVideoClicked()
}
