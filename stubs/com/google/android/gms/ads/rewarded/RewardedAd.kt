// Stand-in for the Google Mobile Ads SDK's rewarded ad (see ../Ads.kt): every load fills.
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenAd
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.later

class RewardedAd private constructor() : FullScreenAd() {
    /**
     * Shows nothing; it grants the reward and dismisses at once, unlike the real SDK.
     */
    fun show(activity: Activity, listener: OnUserEarnedRewardListener) = present { listener.onUserEarnedReward() }

    companion object {
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: RewardedAdLoadCallback) {
            later { callback.onAdLoaded(RewardedAd()) }
        }
    }
}

abstract class RewardedAdLoadCallback : AdLoadCallback<RewardedAd>()
