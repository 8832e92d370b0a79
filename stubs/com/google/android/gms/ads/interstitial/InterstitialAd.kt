// Stand-in for the Google Mobile Ads SDK's interstitial ad (see ../Ads.kt): every load fills.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenAd
import com.google.android.gms.ads.later

class InterstitialAd private constructor() : FullScreenAd() {
    /**
     * Shows nothing; the dismissal is reported at once, not when the user closes the ad.
     */
    fun show(activity: Activity) = present {}

    companion object {
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) {
            later { callback.onAdLoaded(InterstitialAd()) }
        }
    }
}

abstract class InterstitialAdLoadCallback : AdLoadCallback<InterstitialAd>()
