// Stand-in for the Google Mobile Ads SDK's native ads (see ../Ads.kt): the ad is plain text that says
// it is a stand-in, and the views are plain frames.
package com.google.android.gms.ads.nativead

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class NativeAd internal constructor() {
    val headline = "Stand-in ad"
    val body = "The ads SDK is replaced by a stand-in here: no ad is fetched."
    val callToAction = "OK"
    val icon: Image? = null

    /** The real SDK releases the ad's resources here; the stand-in holds none. */
    fun destroy() {}

    class Image(val drawable: Drawable?)
}

class NativeAdOptions private constructor() {
    class Builder {
        fun build() = NativeAdOptions()
    }
}

class NativeAdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var headlineView: View? = null
    var bodyView: View? = null
    var callToActionView: View? = null
    var mediaView: MediaView? = null

    /** The real SDK tracks the registered views' clicks from here; the stand-in has nothing to track. */
    fun setNativeAd(ad: NativeAd) {}
}

class MediaView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)
