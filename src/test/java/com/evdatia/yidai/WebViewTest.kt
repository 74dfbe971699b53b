/*
 * Tests the app's WebView and its WebChromeClient once a page URL is set. The checks cover the
 * settings and user agent, JavaScript dialogs, the file chooser, cookie saving, the upload
 * permission toast, new windows and full-screen custom views. showPage sets the URL directly,
 * waits for the WebView and keeps its chrome client. Each test then drives one callback itself and
 * checks the dialogs, activity results, preferences or views that follow.
 */
package com.evdatia.yidai

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.webkit.CookieManager
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.EditText
import androidx.activity.result.ActivityResult
import app.web.FileChooserResultHandler
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WebViewTest {
    private val url = "https://v2.mirror7.example/m"
    /**
     * The controller is kept so the cookie test can pause, stop and destroy the activity.
     */
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity
    private lateinit var webView: WebView
    private lateinit var chrome: WebChromeClient

    @Before
    fun showPage() {
        controller = startMainActivity()
        activity = controller.get()
        // Writing the URL directly skips the mirror choice. The WebView appears once the value is
        // non-null.
        activity.mainViewModel.valueState.value = url
        assertTrue(idleUntil { webViewOf(activity) != null })
        webView = webViewOf(activity)!!
        // The app installs a chrome client on its WebView; a null here fails at once.
        chrome = webView.webChromeClient!!
    }

    @After
    fun awaitProbesOfTheTest() = awaitProbes()

    @Test
    fun webViewLoadsTheUrlWithItsSettings() {
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        val settings = webView.settings
        assertTrue(settings.javaScriptEnabled)
        assertTrue(settings.domStorageEnabled)
        assertTrue(settings.supportMultipleWindows())
        assertTrue(settings.allowFileAccess)
        assertTrue(settings.allowContentAccess)
        assertFalse(settings.mediaPlaybackRequiresUserGesture)
        val defaultAgent = WebSettings.getDefaultUserAgent(activity)
        // This check ensures the replace below really removes a token, rather than passing on an
        // agent that never had one.
        assertTrue(defaultAgent.contains("Version/4.0 "))
        // For example, a default of "A Version/4.0 B" must become "A BChrome/70.0.3538.77
        // Safari/537.36": the token is dropped and the suffix is appended with no separator.
        val agent = defaultAgent.replace("Version/4.0 ", "") + "Chrome/70.0.3538.77 Safari/537.36"
        assertEquals(agent, settings.userAgentString)
    }

    /** Clicks a button of the dialog that the last JavaScript call showed. */
    private fun click(button: Int) {
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(button).performClick()
        // AlertDialog delivers a button's listener and its dismissal as messages on the main
        // looper, so idle() runs them before the result is read.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun javaScriptDialogsAnswerAsClicked() {
        val confirmed = mutableListOf<String>()
        // Only confirmed results reach this list: a prompt adds its typed text and any other
        // dialog adds "confirmed". Cancelled dialogs are checked through wasCancelled instead.
        val receiver = JsResult.ResultReceiver { confirmed += (it as? JsPromptResult)?.stringResult ?: "confirmed" }
        // Returning true means the client shows the dialog itself and will confirm or cancel the
        // result.
        assertTrue(chrome.onJsAlert(webView, url, "alert", JsResult(receiver)))
        click(AlertDialog.BUTTON_POSITIVE)
        assertTrue(chrome.onJsConfirm(webView, url, "confirm", JsResult(receiver)))
        click(AlertDialog.BUTTON_POSITIVE)
        val cancelledConfirm = JsResult(receiver)
        chrome.onJsConfirm(webView, url, "confirm", cancelledConfirm)
        click(AlertDialog.BUTTON_NEGATIVE)
        assertTrue(chrome.onJsPrompt(webView, url, "prompt", "default", JsPromptResult(receiver)))
        // The prompt dialog's view is an EditText filled in with the default value.
        val input = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).view as EditText
        assertEquals("default", input.text.toString())
        input.setText("typed")
        click(AlertDialog.BUTTON_POSITIVE)
        val cancelledPrompt = JsPromptResult(receiver)
        chrome.onJsPrompt(webView, url, "prompt", "default", cancelledPrompt)
        click(AlertDialog.BUTTON_NEGATIVE)
        // The five dialogs give three entries: the alert, the confirm that got OK, and the prompt
        // answered with "typed".
        assertEquals(listOf("confirmed", "confirmed", "typed"), confirmed)
        assertTrue(shadowOf(cancelledConfirm).wasCancelled())
        assertTrue(shadowOf(cancelledPrompt).wasCancelled())
    }

    @Test
    fun fileChooserAnswersTheCallbackOnceWithTheResult() {
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN_MULTIPLE
            override fun getAcceptTypes() = arrayOf("*/*")
            override fun isCaptureEnabled() = false
            override fun getTitle(): CharSequence? = null
            override fun getFilenameHint(): String? = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT)
        }
        val answers = mutableListOf<Array<Uri>?>()
        // Each call must open a chooser for a result and must clear fileUploadCallback once the
        // result arrives, so the next call can open another.
        fun choose(resultCode: Int, data: Intent?) {
            assertTrue(chrome.onShowFileChooser(webView, { answers += it }, params))
            val chooser = shadowOf(activity).nextStartedActivityForResult
            assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.action)
            shadowOf(activity).receiveResult(chooser.intent, resultCode, data)
            assertNull(activity.fileUploadCallback)
        }
        val one = Uri.parse("content://files/1")
        val two = Uri.parse("content://files/2")
        choose(Activity.RESULT_OK, Intent().setData(one))
        // The clip holds one, then two, and the callback must receive them in that order.
        choose(Activity.RESULT_OK, Intent().apply { clipData = ClipData.newRawUri("", one).apply { addItem(ClipData.Item(two)) } })
        choose(Activity.RESULT_CANCELED, null)
        // A result with no pending callback is dropped.
        shadowOf(activity).receiveResult(Intent(Intent.ACTION_GET_CONTENT), Activity.RESULT_OK, Intent().setData(two))
        // FileChooserResultHandler answers an OK that brings no file as not confirmed.
        activity.fileUploadCallback = ValueCallback { answers += it }
        FileChooserResultHandler(activity).onResult(ActivityResult(Activity.RESULT_OK, null))
        // The four answers are: one picked file, two clip files, null for the cancel, and null for
        // the OK with no data.
        assertEquals(4, answers.size)
        assertArrayEquals(arrayOf(one), answers[0])
        assertArrayEquals(arrayOf(one, two), answers[1])
        assertNull(answers[2])
        assertNull(answers[3])
    }

    @Test
    fun cookiesAreSavedOnTitlePauseAndDestroyOnceEnabled() {
        // Cookies are stored under the key "cookies" in the private preferences "webview_prefs".
        val prefs = activity.getSharedPreferences("webview_prefs", Context.MODE_PRIVATE)
        CookieManager.getInstance().setCookie(url, "session=1")
        chrome.onReceivedTitle(webView, "title")
        // Before enabledState is true, a received title saves nothing.
        assertFalse(prefs.contains("cookies"))
        activity.mainViewModel.enabledState.value = true
        chrome.onReceivedTitle(webView, "title")
        assertEquals("session=1", prefs.getString("cookies", null))
        // commit() clears the preferences synchronously. Each later assertion therefore proves
        // that pause, and then destroy, wrote the cookies again.
        prefs.edit().clear().commit()
        controller.pause()
        assertEquals("session=1", prefs.getString("cookies", null))
        prefs.edit().clear().commit()
        controller.stop().destroy()
        assertEquals("session=1", prefs.getString("cookies", null))
    }

    @Test
    fun deniedFileUploadPermissionIsToasted() {
        val message = "Permission denied, file upload won't work"
        val permissions = arrayOf("android.permission.READ_MEDIA_IMAGES")
        // This uses request code 1001 and the overload that takes a device id, here 0.
        activity.onRequestPermissionsResult(1001, permissions, intArrayOf(PackageManager.PERMISSION_GRANTED), 0)
        assertFalse(ShadowToast.showedToast(message))
        activity.onRequestPermissionsResult(1001, permissions, intArrayOf(PackageManager.PERMISSION_DENIED), 0)
        assertTrue(ShadowToast.showedToast(message))
        // reset() clears earlier toasts, so the next check needs a new toast.
        ShadowToast.reset()
        // An empty result array is toasted like a denial.
        activity.onRequestPermissionsResult(1001, permissions, intArrayOf(), 0)
        assertTrue(ShadowToast.showedToast(message))
    }

    @Test
    fun aNewWindowLoadsItsPageInTheWebView() {
        // With no resultMsg there is nowhere to send a new window, and the call returns false.
        assertFalse(chrome.onCreateWindow(webView, false, true, null))
        val transport = webView.WebViewTransport()
        // With a message carrying a WebViewTransport, the client fills the transport's webView
        // with a new window and returns true.
        assertTrue(chrome.onCreateWindow(webView, false, true, Message.obtain(Handler(Looper.getMainLooper()), 0, transport)))
        // The engine then navigates the new window to the link.
        val window = transport.webView
        // The String overload of shouldOverrideUrlLoading is deprecated, hence the suppression.
        @Suppress("DEPRECATION")
        assertTrue(shadowOf(window).webViewClient.shouldOverrideUrlLoading(window, "https://v2.mirror7.example/next"))
        assertEquals("https://v2.mirror7.example/next", shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun customViewShowsOverTheDecorViewAndHides() {
        val decor = activity.window.decorView
        val video = View(activity)
        val other = View(activity)
        chrome.onShowCustomView(video) {}
        // A shown custom view is added straight to the decor view.
        assertSame(decor, video.parent)
        // A second show hides the shown view and shows nothing new.
        chrome.onShowCustomView(other) {}
        assertNull(video.parent)
        assertNull(other.parent)
        // Shown again, the view is then removed by onHideCustomView.
        chrome.onShowCustomView(video) {}
        chrome.onHideCustomView()
        assertNull(video.parent)
    }
}
