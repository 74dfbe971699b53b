/*
 * Tests that the splash stays until a page finishes, then leaves exactly one second later by the
 * main looper's clock. Both tests set the URL directly, so no mirror has to answer. awaitProbes
 * after each test lets the start probes end inside that test.
 */
package com.evdatia.yidai

import android.os.Looper
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    @After
    fun awaitProbesOfTheTest() = awaitProbes()

    private val url = "https://v2.mirror7.example/m"

    private fun activityWithPage(): MainActivity {
        val activity = startMainActivity().get()
        // A non-null URL is what makes the WebView appear.
        activity.mainViewModel.valueState.value = url
        assertTrue(idleUntil { webViewOf(activity) != null })
        return activity
    }

    @Test
    fun splashLeavesOneSecondAfterThePageFinished() {
        val activity = activityWithPage()
        val webView = webViewOf(activity)!!
        webView.webViewClient.onPageFinished(webView, url)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999))
        // After 999 ms the flag is still false, and after 1 ms more it is true, which pins the
        // delay at 1000 ms.
        assertFalse(activity.mainViewModel.enabled.value)
        assertTrue(splashShown(activity))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        assertTrue(activity.mainViewModel.enabled.value)
        // enabled turns true at once, but the splash may leave only on a later frame, so the test
        // polls for it.
        assertTrue(idleUntil(2) { !splashShown(activity) })
    }

    @Test
    fun splashStaysWhileNoPageFinished() {
        val activity = activityWithPage()
        // Five seconds with no onPageFinished shows that time alone never ends the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertFalse(activity.mainViewModel.enabled.value)
        assertTrue(splashShown(activity))
    }
}
