// Stand-in for the Appodeal ads SDK: a native ad (the stand-in never has one).
package com.appodeal.ads

interface NativeAd {
    val title: String?
    val description: String?
}
