/*
 * Starts the app in one run against a local MirrorServer and prints each step: the splash, the
 * toast, the URL chosen, what the WebView loaded, and the splash again. Port 443 lets the app's
 * portless URLs reach that server. The page-finished call happens only when a WebView has loaded
 * something.
 */
package com.evdatia.yidai

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import mirrors.MirrorServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/**
 * The app's start (README): Robolectric is the app's host here, and this class does the host's
 * part and no more. It brings up the stand-in mirrors (stubs/) on port 443 answering for the
 * numbers in -Dmirrors, creates MainActivity, runs its main looper while background work
 * finishes, reports the page finished after the WebView's loadUrl as a WebView does, prints what
 * the app did and writes target/app.png of its window. Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        // For example, -Dmirrors="3, 7" splits into "3", "", "7", and toIntOrNull drops the empty
        // piece, giving {3, 7}. With no property set, the set is empty and every probe gets 404.
        val mirrors = System.getProperty("mirrors", "").split(',', ' ').mapNotNull { it.toIntOrNull() }.toSet()
        // use closes the server when the block ends, even if a step throws.
        MirrorServer(443, mirrors).use {
            println("stand-in mirrors answering 200: ${mirrors.sorted()}")
            val activity = startMainActivity().get()
            println("splash: ${if (splashShown(activity)) "shown" else "gone"}")
            awaitProbes()
            println("toast shown: ${ShadowToast.getTextOfLatestToast()}")
            println("checkDomains chose: ${activity.mainViewModel.valueState.value}")
            // When no mirror answered, no WebView appears; this gives up after 2 s and the later
            // steps skip the page.
            idleUntil(2) { webViewOf(activity) != null }
            val webView = webViewOf(activity)
            val loaded = webView?.let { shadowOf(it).lastLoadedUrl }
            println("WebView loaded: ${loaded ?: "nothing"}")
            if (webView != null && loaded != null) {
                webView.webViewClient.onPageFinished(webView, loaded)
                println("page finished")
                // One second of looper time matches the delay after onPageFinished that SplashTest
                // pins down. The splash may leave only on a later frame, hence the polling.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
                idleUntil(2) { !splashShown(activity) }
            }
            println("splash: ${if (splashShown(activity)) "shown" else "gone"}")
            val window = activity.window.decorView
            val bitmap = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
            window.draw(Canvas(bitmap))
            // FileOutputStream throws if target/ is missing under the working directory. PNG is
            // lossless, so the quality of 100 has no effect.
            File("target/app.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("window drawn to target/app.png")
        }
    }
}
