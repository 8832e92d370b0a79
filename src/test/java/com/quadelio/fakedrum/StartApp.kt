package com.quadelio.fakedrum

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The start, with Robolectric as the app's host: launches the launcher activity, runs the main
 * looper until the app moves on, brings up the activity it started and prints that screen's class
 * and the texts of its views. The README's start command runs it; the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The config is read on a background thread in real time, so the clock is moved in small steps.
        val next = generateSequence {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            shadowOf(splash).nextStartedActivity
        }.take(250).firstOrNull()
        assertNotNull("the app did not move on from the splash screen", next)

        val screenClass = Class.forName(next!!.component!!.className).asSubclass(Activity::class.java)
        val screen = Robolectric.buildActivity(screenClass, next).setup().get()
        println(screen.javaClass.name)
        printTexts(screen.window.decorView)
    }

    private fun printTexts(view: View) {
        if (view is TextView && view.text.isNotEmpty()) println("  " + view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
