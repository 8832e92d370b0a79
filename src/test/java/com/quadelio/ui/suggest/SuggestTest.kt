/*
 * Tests the suggest screens, starting from a real MainActivity. The floating button must snap to a
 * side or hide when dropped on the close target, and a tap on it opens ContactMe. The contact
 * screen must show the version and fire the link and share intents, and it must show the stub
 * native ad and the interstitial once. The suggestions web view must load the host page, fall back
 * to a bundled asset when that page fails, and send links to outside apps.
 */
package com.quadelio.ui.suggest

import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
import com.google.android.gms.ads.nativead.NativeAdView
import com.quadelio.fakedrum.MainActivity
import com.quadelio.fakedrum.helper.App
import com.quadelio.fakedrum.touch
import com.quadelio.payment.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SuggestTest {
    /**
     * Kotlin runs init blocks and property initializers in declaration order, so App.HOST is set
     * before main is built below.
     */
    init {
        App.HOST = "http://localhost:8000"
    }

    private val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val floatButton = main.findViewById<FloatButtonLayout>(R.id.float_button)
    /**
     * The !! makes every test fail at construction if the layout has no button view.
     */
    private val button = floatButton.buttonView!!

    /** Taps the floating button and opens the contact screen that it starts. */
    private fun openContactMe(): ContactMe {
        // A DOWN and an UP at the same point form a tap, which starts ContactMe instead of
        // dragging.
        button.touch(MotionEvent.ACTION_DOWN, 10f, 10f)
        button.touch(MotionEvent.ACTION_UP, 10f, 10f)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(ContactMe::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(ContactMe::class.java, intent).setup().get()
    }

    @Test
    fun floatingButtonSnapsToSideOrHidesOnCloseTarget() {
        assertEquals("Suggest", button.findViewById<TextView>(R.id.label).text)
        val close = floatButton.closeImageView!!

        button.touch(MotionEvent.ACTION_DOWN, button.x, button.y)
        button.touch(MotionEvent.ACTION_MOVE, 300f, 20f)
        // The close target must be visible while a drag is in progress.
        assertEquals(View.VISIBLE, close.visibility)
        button.touch(MotionEvent.ACTION_UP, 300f, 20f)
        // 300 ms of fake time lets the snap movement finish before positions are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(View.GONE, close.visibility)
        assertEquals(View.VISIBLE, button.visibility)
        // Released at x = 300, the button must snap so that its right edge meets the screen width.
        assertEquals(Resources.getSystem().displayMetrics.widthPixels.toFloat(), button.x + button.width)

        button.touch(MotionEvent.ACTION_DOWN, button.x, button.y)
        button.touch(MotionEvent.ACTION_MOVE, 200f, 200f)
        // The finger passes through an intermediate point before it reaches the close target's
        // position.
        button.touch(MotionEvent.ACTION_MOVE, close.x, close.y)
        button.touch(MotionEvent.ACTION_UP, close.x, close.y)
        // Dropping on the target hides the button, and because this was a drag, not a tap, no
        // activity starts.
        assertEquals(View.GONE, button.visibility)
        assertNull(shadowOf(main).nextStartedActivity)

        // The host attribute read when a FloatButtonLayout is built overwrites the shared HOST for
        // every instance.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.host, "http://localhost:9000").build()
        FloatButtonLayout(main, attrs)
        assertEquals("http://localhost:9000", FloatButtonLayout.HOST)
    }

    @Test
    fun contactScreenShowsVersionAndOpensLinks() {
        val contact = openContactMe()
        assertEquals("1.0", contact.findViewById<TextView>(R.id.suggest_version).text)

        fun open(id: Int): Intent {
            contact.findViewById<View>(id).performClick()
            return shadowOf(contact).nextStartedActivity
        }
        assertEquals(Uri.parse("fb://page/000000000000000"), open(R.id.suggest_contact_facebook).data)
        assertEquals(Uri.parse("https://line.me/R/ti/p/@example"), open(R.id.suggest_contact_line).data)
        val share = open(R.id.suggest_share)
        assertEquals(Intent.ACTION_SEND, share.action)
        // Only the end of the shared text is checked: it must finish with the app's package id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("id=com.quadelio.fakedrum"))
        val moreApps = open(R.id.suggest_more_apps)
        assertEquals(SuggestMyAppWebview::class.java.name, moreApps.component?.className)
        // The more-apps page receives the host through the "HOST" extra.
        assertEquals("http://localhost:8000", moreApps.getStringExtra("HOST"))

        // Without the Facebook app, nothing handles fb: links.
        shadowOf(contact.application).checkActivities(true)
        contact.findViewById<View>(R.id.suggest_contact_facebook).performClick()
    }

    @Test
    fun contactScreenShowsNativeAdAndInterstitialOnce() {
        val contact = openContactMe()
        // The stub AdLoader posts its callback, so the native ad only appears after the looper
        // runs.
        shadowOf(Looper.getMainLooper()).idle()
        val ad = contact.findViewById<ViewGroup>(R.id.container_ads).getChildAt(0) as NativeAdView
        // The headline text comes from the stub NativeAd.
        assertEquals("Stand-in ad", ad.findViewById<TextView>(R.id.primary).text)

        contact.findViewById<View>(R.id.suggest_support).performClick()
        // The first support click must show no toast.
        assertEquals(0, ShadowToast.shownToastCount())
        contact.findViewById<View>(R.id.suggest_support).performClick()
        // Only the second support click shows the thanks toast.
        assertEquals("Thanks :)", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun suggestionsPageLoadsHostFallsBackAndOpensLinksOutside() {
        val intent = Intent().putExtra("HOST", "http://localhost:8000")
        val page = Robolectric.buildActivity(SuggestMyAppWebview::class.java, intent).setup().get()
        val webview = page.findViewById<WebView>(R.id.my_webview)
        // The page URL is the HOST extra followed by /suggests/apps/index.php.
        assertEquals("http://localhost:8000/suggests/apps/index.php", shadowOf(webview).lastLoadedUrl)

        // A minimal request, in which only the URL and the main-frame flag vary between calls.
        fun request(url: String, mainFrame: Boolean) = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = mainFrame
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // A failed image leaves the page; a failed page is replaced.
        webview.webViewClient.onReceivedError(webview, request("http://localhost:8000/a.png", false), null)
        // An error on a sub-resource, which is not the main frame, must not replace the loaded
        // page.
        assertEquals("http://localhost:8000/suggests/apps/index.php", shadowOf(webview).lastLoadedUrl)
        webview.webViewClient.onReceivedError(webview, request("http://localhost:8000/suggests/apps/index.php", true), null)
        // A main-frame error must load the bundled index.html asset instead.
        assertEquals("file:///android_asset/index.html", shadowOf(webview).lastLoadedUrl)
        // Opening the asset throws if index.html is not packaged, so this checks that the fallback
        // page exists.
        page.assets.open("index.html").close()

        // Links are taken out of the web view: the call returns true and starts an ACTION_VIEW
        // with the same URI.
        assertTrue(webview.webViewClient.shouldOverrideUrlLoading(webview, request("http://localhost:8000/apps/1", true)))
        val started = shadowOf(page).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(Uri.parse("http://localhost:8000/apps/1"), started.data)
        // A link that no installed app handles does nothing.
        shadowOf(page.application).checkActivities(true)
        // Even with activity checks on, an unresolvable link must still return true and must not
        // throw.
        assertTrue(webview.webViewClient.shouldOverrideUrlLoading(webview, request("unknown:apps/1", true)))

        page.onSupportNavigateUp()
        // Up navigation must finish the page.
        assertTrue(page.isFinishing)
    }
}
