/*
 * Robolectric tests of the main screen. One test checks that App.HOST reaches the shared
 * FloatButtonLayout.HOST and that a short slide on the media view still counts as a tap that opens
 * MyPaymentActivity with the app name. The other checks that a longer drag moves the view by the
 * finger's offset and starts nothing. The touch helper sends a single event and then idles the
 * main looper, so any posted work has run before each assertion.
 */
package com.quadelio.fakedrum

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import com.quadelio.fakedrum.helper.App
import com.quadelio.payment.MyPaymentActivity
import com.quadelio.ui.suggest.FloatButtonLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Sends one touch event at screen position ([x], [y]) and runs what it started. */
fun View.touch(action: Int, x: Float, y: Float) {
    // Down time and event time are both 0 and meta state is 0; only the action and position matter
    // to the listener.
    dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
    shadowOf(Looper.getMainLooper()).idle()
}

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun mainScreenHandsOnHostAndTapOpensPayment() {
        // Set before the activity is built, because onCreate reads App.HOST when it hands it to
        // the floating button.
        App.HOST = "http://localhost:8000"
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(App.HOST, FloatButtonLayout.HOST)

        // A slide of 5 px or less is still a tap.
        val media = main.findViewById<View>(R.id.media)
        media.touch(MotionEvent.ACTION_DOWN, 100f, 100f)
        // A 5 px slide along x stays within the tap tolerance, so the following UP must count as a
        // tap.
        media.touch(MotionEvent.ACTION_MOVE, 105f, 100f)
        media.touch(MotionEvent.ACTION_UP, 105f, 100f)

        val started = shadowOf(main).nextStartedActivity
        assertEquals(MyPaymentActivity::class.java.name, started.component?.className)
        // Expects the extra to equal the app_name string resource that MainActivity passes.
        assertEquals("Fake Drum", started.getStringExtra(MyPaymentActivity.REF_APP_NAME_TAG))
    }

    @Test
    fun dragMovesMediaAndOpensNothing() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val media = main.findViewById<View>(R.id.media)
        val startX = media.x
        val startY = media.y

        media.touch(MotionEvent.ACTION_DOWN, 100f, 100f)
        media.touch(MotionEvent.ACTION_MOVE, 130f, 140f)
        media.touch(MotionEvent.ACTION_UP, 130f, 140f)

        // The finger moved 30 px right and 40 px down from the DOWN point, so the view must have
        // moved by the same offsets.
        assertEquals(startX + 30, media.x)
        assertEquals(startY + 40, media.y)
        assertNull(shadowOf(main).nextStartedActivity)
    }
}
