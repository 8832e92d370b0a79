/*
 * Runs SplashActivity against the file-backed database stub. Each test writes configs/all.json
 * into a fresh temporary folder, points firebase.database.url at that folder and builds the
 * activity. The stub reads on a real background thread and posts the answer to the main looper, so
 * idleUntil polls the looper between short sleeps. idleFor then moves the fake clock past the
 * 5-second fallback. The cases are a config with a host, a config without one and no config at
 * all; each must end with exactly one start of MainActivity.
 */
package com.quadelio.fakedrum

import android.os.Looper
import com.quadelio.fakedrum.helper.App
import org.json.JSONException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    @get:Rule
    val database = TemporaryFolder()

    @Before
    fun resetHost() {
        // A sentinel value: if App.HOST no longer equals it, the config was read and applied.
        App.HOST = "before"
    }

    /** Points the database stand-in at a new folder whose configs/all node is [json], or is missing. */
    private fun splashWithConfig(json: String?): ActivityController<SplashActivity> {
        val configs = database.newFolder("configs")
        if (json != null) File(configs, "all.json").writeText(json)
        // The directory URI ends in '/', and the stub adds "/<path>.json" itself, so the trailing
        // slash is dropped to avoid a double slash.
        System.setProperty("firebase.database.url", database.root.toURI().toString().trimEnd('/'))
        return Robolectric.buildActivity(SplashActivity::class.java)
    }

    /** Runs the main looper until [done], while the config is read on a background thread. */
    private fun idleUntil(done: () -> Boolean) {
        // Waits at most 5 seconds of real time; if done never turns true, the loop simply ends and
        // the caller's assertions decide the outcome.
        val deadline = System.currentTimeMillis() + 5_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        } while (System.currentTimeMillis() < deadline)
    }

    @Test
    fun configAndDismissedAdOpenMainOnce() {
        val splash = splashWithConfig("""{"host":"http://localhost:8000","other":1}""").setup().get()
        // Waits for the background read to post its result before the fake clock is moved on.
        idleUntil { App.HOST != "before" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))

        assertEquals("http://localhost:8000", App.HOST)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
        // A second start would mean MainActivity was opened twice, for example by both the config
        // path and the timeout.
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun configWithoutHostLeavesHostAndTimeoutOpensMain() {
        val splash = splashWithConfig("""{"other":1}""")
        // onDataChange throws on the missing host, as SplashActivity's comment says.
        assertThrows(JSONException::class.java) {
            // setup and the idling both sit inside assertThrows, because the exception surfaces
            // from the posted onDataChange task while the looper runs.
            splash.setup()
            idleUntil { false }
        }
        // The 5-second fallback, cancelled while the ad showed, starts again once it is dismissed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))

        assertEquals("before", App.HOST)
        assertEquals(MainActivity::class.java.name, shadowOf(splash.get()).nextStartedActivity.component?.className)
    }

    @Test
    fun recreatedSplashWithoutConfigOpensMainOnce() {
        val splash = splashWithConfig(null).setup()
        // Recreating the activity must not add a second start of MainActivity on top of the first
        // one's.
        splash.recreate()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))

        assertTrue(splash.get().isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(splash.get()).nextStartedActivity.component?.className)
        assertNull(shadowOf(splash.get()).nextStartedActivity)
    }
}
