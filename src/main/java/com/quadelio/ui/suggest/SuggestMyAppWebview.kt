/*
 * Shows an app list page in a WebView. The page is loaded from the host passed in the intent, with
 * caching off and JavaScript and storage enabled. The custom client sends every link the user
 * follows to an outside app through ACTION_VIEW. A failed main-page load is replaced with a page
 * bundled in the assets.
 */
package com.quadelio.ui.suggest

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.quadelio.payment.R

class SuggestMyAppWebview : AppCompatActivity() {

    private var webview: WebView? = null
    /**
     * Kept as a field so onCreate can attach this one instance to the WebView found in the layout.
     */
    private val webViewClient: WebViewClient = object : WebViewClient(){

        // Any request with a URL goes to ACTION_VIEW, so navigation never stays inside this
        // WebView; a link that no installed app handles does nothing.
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            val url: Uri
            // With no request or no URL, false lets the WebView handle the load itself.
            return if(request != null) {
                url = request.url
                if(url != null) {
                    try { startActivity(Intent(Intent.ACTION_VIEW, url)) } catch (_: ActivityNotFoundException) {}
                    return true
                }else{
                    return false
                }
            }else{
               return false
            }
        }

        // A load error of the page itself, not of one of its images or scripts, swaps in the
        // bundled asset page.
        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            // Handle the error
            if (webview !== null && request?.isForMainFrame == true) {
                // The asset URL points at a local file, which avoids the remote page that just
                // failed.
                webview!!.loadUrl("file:///android_asset/index.html")
            }
        }

        override fun onPageFinished(view: WebView?, url: String?) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_suggest_my_app_webview)

        webview = findViewById<WebView>(R.id.my_webview)
        webview?.apply {
            webViewClient = this@SuggestMyAppWebview.webViewClient
        }

        val webSettings = webview?.settings
        // Turns on JavaScript, DOM storage and the database API for the loaded page.
        webSettings?.javaScriptEnabled = true
        webSettings?.domStorageEnabled = true
        webSettings?.databaseEnabled = true

        // On API 17 and later, media on the page may start without a user gesture.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings?.mediaPlaybackRequiresUserGesture = false
        }

        // Makes the WebView fetch from the network each time instead of using cached content.
        webSettings?.cacheMode = WebSettings.LOAD_NO_CACHE

        val host =  intent.getStringExtra("HOST")
        // The host extra is prefixed to the fixed path /suggests/apps/index.php.
        webview?.loadUrl("$host/suggests/apps/index.php")
        webview?.requestFocus()

        val actionBar = supportActionBar
        actionBar?.title = "Apps by Northwind Labs"
        actionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * The action bar's up arrow behaves like the back button and returns true to mark the event
     * handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
