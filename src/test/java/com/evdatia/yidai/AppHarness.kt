/*
 * Shared Robolectric helpers start MainActivity, drive its main looper until a condition holds,
 * and search the window's views and Compose semantics for the WebView and the splash. Tests call
 * startMainActivity first, then poll idleUntil with webViewOf or splashShown as the condition.
 * awaitProbes is meant to run last, so that the app's probe toast lands inside the test.
 */
package com.evdatia.yidai

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** MainActivity created, started, resumed and shown under Robolectric, as Android starts it. */
fun startMainActivity(): ActivityController<MainActivity> =
    Robolectric.buildActivity(MainActivity::class.java).setup()

/**
 * Runs the main looper in short steps, with short sleeps while work on other threads comes back,
 * until done() holds or the seconds are up; tells whether done() held.
 */
fun idleUntil(seconds: Int = 20, done: () -> Boolean): Boolean {
    // The deadline is measured in wall time: the default of 20 puts it 20_000_000_000 ns ahead.
    val end = System.nanoTime() + seconds * 1_000_000_000L
    while (!done()) {
        if (System.nanoTime() > end) return false
        // Each round moves the looper's own clock 16 ms, whatever real time passes. Rounds last at
        // least 10 ms, so 20 s of polling moves that clock by at most about 2000 × 16 ms = 32 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        Thread.sleep(10)
    }
    return true
}

/**
 * Waits until showToast has toasted what checkDomains returned (a debuggable build toasts it, null
 * included), so that no probe comes back after the test: Compose's main dispatcher outlives the
 * test, and a task posted to it as the test ends is dropped with the looper's queue, stalling
 * Compose in the tests after it.
 */
fun awaitProbes() {
    // The result is not checked, so if no toast appears within 20 s this call still returns. The
    // idle() then runs whatever showing the toast left queued.
    idleUntil { ShadowToast.shownToastCount() > 0 }
    shadowOf(Looper.getMainLooper()).idle()
}

/** The first view of type T in the window's view tree, or null. */
fun <T> findView(view: View, type: Class<T>): T? {
    if (type.isInstance(view)) return type.cast(view)
    // The search is depth first: a view is tested before its children, and a whole earlier child
    // subtree before a later sibling.
    if (view is ViewGroup) for (i in 0 until view.childCount) findView(view.getChildAt(i), type)?.let { return it }
    return null
}

fun webViewOf(activity: MainActivity): WebView? = findView(activity.window.decorView, WebView::class.java)

/** Whether the Compose content holds the splash image (content description "Splash"). */
fun splashShown(activity: MainActivity): Boolean {
    // Compose's host view implements ViewRootForTest. Before any content is set there is no such
    // view, and the answer is false.
    val root = findView(activity.window.decorView, ViewRootForTest::class.java) ?: return false
    fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }
    // The unmerged tree keeps each node's own description, so an image inside a node that merges
    // its children is still found. all() lists a node and then all of its descendants.
    return root.semanticsOwner.unmergedRootSemanticsNode.all().any {
        // ContentDescription is a list of strings, so contains needs an entry exactly equal to
        // "Splash".
        it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains("Splash") == true
    }
}
