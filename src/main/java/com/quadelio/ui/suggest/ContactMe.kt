/*
 * Contact screen that sets up the action bar with an up arrow, sends five buttons to this
 * activity's onClick and shows the app's version name. loadAds then requests two ads, each only
 * when its ID from FloatButtonLayout is non-empty. A native ad is rendered by displayNativeAd into
 * container_ads. An interstitial is kept in mInterstitialAd until the support button shows it. The
 * interstitial is cleared once shown, so later support taps fall back to a toast. The native ad is
 * held so onDestroy can release it.
 */
package com.quadelio.ui.suggest

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.quadelio.payment.R
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView

class ContactMe : AppCompatActivity(), View.OnClickListener {
    /**
     * This is non-null only between a successful load and the ad appearing. onClick checks it to
     * choose between showing the ad and showing the toast.
     */
    private var mInterstitialAd: InterstitialAd? = null
    private var nativeAd: NativeAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_suggest_contact_me)
        supportActionBar?.apply {
            title = "Contact"
            setDisplayHomeAsUpEnabled(true)
        }
        findViewById<View>(R.id.suggest_contact_facebook).setOnClickListener(this)
        findViewById<View>(R.id.suggest_contact_line).setOnClickListener(this)
        findViewById<View>(R.id.suggest_share).setOnClickListener(this)
        findViewById<View>(R.id.suggest_more_apps).setOnClickListener(this)
        findViewById<View>(R.id.suggest_support).setOnClickListener(this)
        findViewById<TextView>(R.id.suggest_version).text = packageManager.getPackageInfo(packageName, 0).versionName
        // Views are wired first, so container_ads can be found when the native ad callback runs.
        loadAds()
    }

    private fun loadAds() {
        if (!FloatButtonLayout.ADS_NATIVE_ID.isNullOrEmpty()) {
            AdLoader.Builder(this, FloatButtonLayout.ADS_NATIVE_ID!!)
                .forNativeAd { ad: NativeAd ->
                    nativeAd = ad
                    // Runs when an ad arrives, after onCreate has returned. It looks up the
                    // container each time.
                    displayNativeAd(findViewById<ViewGroup>(R.id.container_ads), ad)
                }.withAdListener(object : AdListener() {
                    // A failed load is ignored, and container_ads keeps its laid-out content.
                    override fun onAdFailedToLoad(adError: LoadAdError) {}
                }).withNativeAdOptions(NativeAdOptions.Builder().build()).build()
                .loadAd(AdRequest.Builder().build())
        }
        if (!FloatButtonLayout.ADS_INTER_ID.isNullOrEmpty()) {
            val adRequest = AdRequest.Builder().build()
            // The result arrives asynchronously. Until onAdLoaded runs, a support tap shows the
            // toast instead of an ad.
            InterstitialAd.load(this,FloatButtonLayout.ADS_INTER_ID!!, adRequest, object: InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    mInterstitialAd = null
                }
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    mInterstitialAd = interstitialAd
                    // This callback is attached before the ad can be shown, so the show event
                    // clears the field.
                    mInterstitialAd?.fullScreenContentCallback = object: FullScreenContentCallback() {
                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        }
                        override fun onAdShowedFullScreenContent() {
                            // The ad is not reused: after it appears the field is null and nothing
                            // here loads another. Later support taps therefore show the toast.
                            mInterstitialAd = null
                        }
                        override fun onAdDismissedFullScreenContent() {
                        }
                    }
                }
            })
        }
    }

    private fun displayNativeAd(parent: ViewGroup, ad: NativeAd) {
        // The view is built without a parent and is attached to parent only after its asset views
        // are registered.
        val nativeAdView = layoutInflater.inflate(R.layout.template_my_native_ads_style_1, null) as NativeAdView
        val primary = nativeAdView.findViewById<TextView>(R.id.primary)
        primary.text = ad.headline
        // Each asset view is registered with NativeAdView so the SDK can tie clicks and
        // impressions to it.
        nativeAdView.headlineView = primary
        nativeAdView.mediaView = nativeAdView.findViewById(R.id.media_view)
        val cta = nativeAdView.findViewById<Button>(R.id.cta)
        cta.text = ad.callToAction
        nativeAdView.callToActionView = cta
        val secondary = nativeAdView.findViewById<TextView>(R.id.body)
        secondary.text = ad.body
        nativeAdView.bodyView = secondary
        val icon = nativeAdView.findViewById<ImageView>(R.id.icon_view)
        // The icon is optional, and its view is hidden when the ad has none.
        if (ad.icon != null) {
            icon.visibility = View.VISIBLE
            icon.setImageDrawable(ad.icon!!.drawable)
        } else {
            icon.visibility = View.GONE
        }
        // This is called after all asset views are registered, so they are bound to this ad.
        nativeAdView.setNativeAd(ad)
        // Clearing the container first means a later ad replaces the previous one instead of
        // stacking under it.
        parent.removeAllViews()
        parent.addView(nativeAdView)
    }

    override fun onDestroy() {
        // Releases the native ad's resources. The interstitial is not released here.
        nativeAd?.destroy()
        super.onDestroy()
    }

    override fun onSupportNavigateUp(): Boolean {
        // The up arrow acts like the back key.
        onBackPressed()
        return true
    }

    override fun onClick(v: View?) {
        // A null view matches no branch, so nothing happens.
        when (v?.id) {
            R.id.suggest_contact_facebook -> {
                // Assigning intent sets the activity's own intent, so getIntent afterwards returns
                // the last one built here.
                intent = Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000"))
                // Without the Facebook app nothing handles this link, and the tap does nothing.
                try { startActivity(intent) } catch (_: ActivityNotFoundException) {}
            }
            R.id.suggest_contact_line -> {
                intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://line.me/R/ti/p/@example"))
                startActivity(intent)
            }
            R.id.suggest_share -> {
                intent = Intent()
                intent.action = Intent.ACTION_SEND
                // The shared text ends with a store link built from this app's package name. The
                // system lets the user pick the receiving app.
                intent.putExtra(Intent.EXTRA_TEXT , "โหลดเลย  https://play.google.com/store/apps/details?id=$packageName")
                intent.type = "text/plain"
                startActivity(intent)
            }
            R.id.suggest_more_apps -> {
                // Opens SuggestMyAppWebview with FloatButtonLayout.HOST under the key "HOST".
                intent = Intent(this, SuggestMyAppWebview::class.java)
                intent.putExtra("HOST", FloatButtonLayout.HOST)
                startActivity(intent)
            }
            R.id.suggest_support -> {
                if (mInterstitialAd != null) {
                    // Showing the ad fires onAdShowedFullScreenContent, which nulls the field, so
                    // this branch runs at most once per load.
                    mInterstitialAd?.show(this)
                } else {
                    Toast.makeText(this, "Thanks :)", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
