/*
 * Tests how MainActivity.checkDomains chooses a mirror, using a MirrorServer that answers 200 only
 * for the numbers it is given. It also checks that the first answer cancels probes still waiting,
 * and what a fully started app loads. Port 0 lets the system pick a free port; the started-app
 * tests use 443 because the app's URLs carry no port.
 */
package com.evdatia.yidai

import app.web.LoadUrlsCoroutine
import mirrors.MirrorServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.InetAddress
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class MirrorTest {
    private fun checkDomains(domains: List<String>): String? {
        // get() without setup() gives an activity that has not run onCreate. Only the probe that
        // the test calls runs, not the app's own start probes.
        val activity = Robolectric.buildActivity(MainActivity::class.java).get()
        return runBlocking { MainActivity.checkDomains(activity, domains) }
    }

    private fun MirrorServer.domains(vararg mirrors: Int) = mirrors.map { "mirror$it.example:${port()}" }

    @Test
    fun checkDomainsChoosesTheOneMirrorThatAnswers() {
        MirrorServer(0, setOf(5)).use { server ->
            assertEquals("https://v2.mirror5.example:${server.port()}/m", checkDomains(server.domains(2, 5, 9)))
        }
    }

    @Test
    fun checkDomainsReturnsNullWhenNoMirrorAnswers() {
        MirrorServer(0, emptySet()).use { server -> assertNull(checkDomains(server.domains(2, 5, 9))) }
    }

    @Test
    fun theFirstAnswerCancelsTheProbesStillWaiting() {
        // A mirror that takes the connection and never answers holds its probe until it is cancelled.
        ServerSocket(0, 50, InetAddress.getLoopbackAddress()).use { silent ->
            MirrorServer(0, setOf(5)).use { server ->
                val started = System.nanoTime()
                // Run as checkDomains runs it, without its catch: the cancelled probe must not fail the others.
                val chosen = Ref.ObjectRef<String?>()
                // The silent socket accepts the connection but never answers, so mirror3's probe
                // can end only by being cancelled.
                val probes = LoadUrlsCoroutine(listOf("mirror3.example:${silent.localPort}") + server.domains(5), "/200.png",
                    Robolectric.buildActivity(MainActivity::class.java).get(), chosen)
                // The result holds one entry per domain, the cancelled probe included.
                assertEquals(2, runBlocking { withContext(Dispatchers.IO, probes) }.size)
                assertEquals("https://v2.mirror5.example:${server.port()}/m", chosen.element)
                // A five-second bound shows the silent probe did not hold up the call after mirror
                // 5 answered.
                assertTrue(System.nanoTime() - started < 5_000_000_000L)
            }
        }
    }

    @Test
    fun startedAppLoadsTheAnsweringMirror() {
        MirrorServer(443, setOf(7)).use {
            val activity = startMainActivity().get()
            assertTrue(idleUntil { webViewOf(activity)?.let { shadowOf(it).lastLoadedUrl } != null })
            assertEquals("https://v2.mirror7.example/m", shadowOf(webViewOf(activity)).lastLoadedUrl)
            assertTrue(ShadowToast.showedToast("https://v2.mirror7.example/m"))
        }
    }

    @Test
    fun startedAppWithNoMirrorAnsweringLoadsNothing() {
        MirrorServer(443, emptySet()).use {
            val activity = startMainActivity().get()
            // A debuggable build toasts what checkDomains returned, null included.
            assertTrue(idleUntil { ShadowToast.showedToast("null") })
            assertNull(activity.mainViewModel.valueState.value)
            // With no URL chosen, no WebView is ever added to the window.
            assertNull(webViewOf(activity))
        }
    }
}
