/*
 * Holds the launch screen until two conditions are met, then opens MainActivity at most once and
 * finishes itself. The ad flow is done when the rewarded ad fails to load, fails to show or is
 * dismissed. The config is done when the realtime database delivers "configs/all" and its host is
 * stored in App.HOST. A 5-second main-thread timer marks both done, so the screen moves on even if
 * neither source answers. All paths meet in openMainActivity.
 */
package com.quadelio.fakedrum

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.quadelio.fakedrum.helper.App
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseException
import com.google.firebase.database.GenericTypeIndicator
import com.google.firebase.database.ValueEventListener
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import org.json.JSONObject

class SplashActivity : AppCompatActivity() {
    /**
     * countDown sets both before any callback can post or remove the task, which the !! on
     * runnableDeplay relies on.
     */
    private var handlerDeplay: Handler? = null
    private var runnableDeplay: Runnable? = null

    /**
     * setHostLoad tracks the config, adInit the ad flow, and isOpened stops a second start when
     * the timer and a callback both arrive.
     */
    private var setHostLoad: Boolean = false
    private var adInit: Boolean = false
    private var isOpened: Boolean = false
    /**
     * Nulled in onDestroy, so ad and database callbacks arriving later do nothing.
     */
    var listenerLoaded: ListenerLoaded? = null
    private var mRewardedAd: RewardedAd? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every creation: a recreated instance starts its own ads, timer and listener, as
        // onDestroy releases the old one's.
        MobileAds.initialize(this) {}

        listenerLoaded = object : ListenerLoaded {
            override fun onAdsShow() {
                // Once the ad is on screen the timeout is cancelled, so a long ad is not cut
                // off by the 5-second fallback; the flow then continues only when the ad is
                // dismissed, and the timeout starts again in case the config never comes.
                handlerDeplay?.removeCallbacks(runnableDeplay!!)
            }

            // Called on load failure, show failure and dismissal. Example: an ad dismissed at 30 s
            // opens MainActivity at once if the config is read, otherwise the reposted timer opens
            // it by 35 s.
            override fun onAdsLoaded() {
                adInit = true
                openMainActivity()
                handlerDeplay?.postDelayed(runnableDeplay!!, 5_000)
            }

            override fun onFireBaseLoaded() {
                setHostLoad = true
                openMainActivity()
            }
        }
        countDown()
        Thread {
            getFireBaseData()
        }.start()
        loadAds()
    }

    // Fallback: continue to the main screen after 5 seconds even if the ad or config hasn't arrived
    private fun countDown() {
        handlerDeplay = Handler(Looper.getMainLooper())
        runnableDeplay = object : Runnable {
            override fun run() {
                adInit = true
                setHostLoad = true
                openMainActivity()
            }

        }
        handlerDeplay?.postDelayed(runnableDeplay!!, 5_000)
    }
    fun openMainActivity() {
        // Either order works; a config that arrives first leaves this a no-op until the ad flow
        // ends.
        if (setHostLoad && adInit) {
            if (!isOpened) {
                isOpened = true
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }
        }
    }

    private fun loadAds() {
        val adRequest = AdRequest.Builder().build()
        val adUnitId = getString(R.string.admob_reward_1)
        RewardedAd.load(
            this, adUnitId, adRequest,
            object : RewardedAdLoadCallback() {
                // A failed load counts as a finished ad flow, so only the config still gates the
                // screen.
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    listenerLoaded?.onAdsLoaded()
                }

                override fun onAdLoaded(rewardedAd: RewardedAd) {
                    // Not shown once this splash has moved on or is gone, so it never covers the
                    // main screen.
                    if (isFinishing || isDestroyed) return
                    mRewardedAd = rewardedAd
                    mRewardedAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            listenerLoaded?.onAdsLoaded()
                        }

                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            listenerLoaded?.onAdsLoaded()
                        }


                        override fun onAdShowedFullScreenContent() {
                            // Cleared so the same ad is not shown again.
                            mRewardedAd = null
                            listenerLoaded?.onAdsShow()
                        }
                    }

                    mRewardedAd?.apply {
                        show(
                            this@SplashActivity,
                            OnUserEarnedRewardListener { })
                    }

                }
            })
    }

    private fun getFireBaseData() {
        try {


            Firebase.database.apply {
                // Enabling persistence after the database is already in use throws
                // DatabaseException; that is caught below, no listener is attached, and only the
                // timer moves the screen on.
                setPersistenceEnabled(true)
                val myRef = getReference("configs/all")
                // Fires with the current data and again on each later change; calls after
                // onDestroy reach a null listenerLoaded.
                myRef.addValueEventListener(object : ValueEventListener {
                    override fun onDataChange(dataSnapshot: DataSnapshot) {

                        val json = JSONObject()
                        // Each child becomes one JSON entry keyed by its name; a null key or value
                        // makes the !! throw.
                        dataSnapshot.children.forEach {
                            json.put(it.key!!, it.getValue<Any>(object :
                                GenericTypeIndicator<Any>() {})!!)
                        }
                        // getString throws if "host" is absent, and onFireBaseLoaded is then not
                        // called.
                        App.HOST = json.getString("host")
                        listenerLoaded?.onFireBaseLoaded()
                    }

                    // Read errors are ignored, leaving the timer to continue.
                    override fun onCancelled(error: DatabaseError) {

                    }
                })
            }

        } catch (_: DatabaseException) {

        }
    }

    override fun onDestroy() {
        // Cancels the pending fallback so it cannot start MainActivity from a destroyed splash.
        handlerDeplay?.removeCallbacks(runnableDeplay!!)
        listenerLoaded = null
        super.onDestroy()
    }

    interface ListenerLoaded {
        fun onAdsLoaded()
        fun onFireBaseLoaded()
        fun onAdsShow()
    }
}
