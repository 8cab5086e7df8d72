// Stand-in for the Appodeal ads SDK: the view that shows a native ad in a content stream.
package com.appodeal.ads.native_ad.views

import android.app.Activity
import android.widget.FrameLayout
import com.appodeal.ads.NativeAd

class NativeAdViewContentStream(activity: Activity, val nativeAd: NativeAd) : FrameLayout(activity)
