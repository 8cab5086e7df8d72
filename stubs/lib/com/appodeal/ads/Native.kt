// Stand-in for the Appodeal ads SDK: native ad settings.
package com.appodeal.ads

object Native {
    enum class NativeAdType {
        Auto,
        NoVideo,
        Video
    }
}
