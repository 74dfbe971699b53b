/*
 * Checks the app's state right after start: the splash is composed, enabled is false and cookies
 * are accepted. awaitProbes lets the start probes finish inside the test.
 */
package com.evdatia.yidai

import android.webkit.CookieManager
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @After
    fun awaitProbesOfTheTest() = awaitProbes()

    @Test
    fun startComposesContentAndShowsSplash() {
        val activity = startMainActivity().get()
        // The splash may arrive only on a later frame, so the test polls for up to 5 s.
        assertTrue(idleUntil(5) { splashShown(activity) })
        assertFalse(activity.mainViewModel.enabled.value)
        assertTrue(CookieManager.getInstance().acceptCookie())
    }
}
