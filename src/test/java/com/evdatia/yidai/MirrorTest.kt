package com.evdatia.yidai

import mirrors.MirrorServer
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

@RunWith(RobolectricTestRunner::class)
class MirrorTest {
    private fun checkDomains(server: MirrorServer): String? {
        val activity = Robolectric.buildActivity(MainActivity::class.java).get()
        val domains = listOf(2, 5, 9).map { "mirror$it.example:${server.port()}" }
        return runBlocking { MainActivity.checkDomains(activity, domains) }
    }

    @Test
    fun checkDomainsChoosesTheOneMirrorThatAnswers() {
        MirrorServer(0, setOf(5)).use { server ->
            assertEquals("https://v2.mirror5.example:${server.port()}/m", checkDomains(server))
        }
    }

    @Test
    fun checkDomainsReturnsNullWhenNoMirrorAnswers() {
        MirrorServer(0, emptySet()).use { server -> assertNull(checkDomains(server)) }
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
            assertNull(webViewOf(activity))
        }
    }
}
