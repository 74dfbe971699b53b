package app.web

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Message
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import com.evdatia.yidai.MainActivity

/**
 * WebChromeClient, управляющий дополнительными элементами окна браузера, созданный с помощью ссылки на главную активность
 *
 */
class MainWebChromeClient(val activity: MainActivity) : WebChromeClient() {

    var customView: View? = null

    /**
     * @suppress
     */
    override fun onCloseWindow(view: WebView?) {}

    /**
     * @suppress
     */
    override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {

        // Any failure, such as a null view or a message without a WebViewTransport, is swallowed,
        // and true is still returned.
        try {
            val newWebView = WebView(view!!.context)

            // The new WebView goes back through the transport, and sendToTarget delivers it to the
            // requesting page.
            val transport = resultMsg?.obj as WebView.WebViewTransport
            transport.webView = newWebView
            resultMsg!!.sendToTarget()
        }
        catch (_ : Exception) {}

        return true
    }

    /**
     * @suppress
     */
    override fun onHideCustomView() {
        (activity.window.decorView as FrameLayout).removeView(this.customView)
        this.customView = null
    }

    /**
     * @suppress
     */
    override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
        // A second show request hides the current view instead of showing the new one.
        if (this.customView != null) {
            onHideCustomView()
            return
        }

        this.customView = view
        (activity.window.decorView as FrameLayout).addView(customView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }

    /**
     * @suppress
     */
    override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams): Boolean {
        try {

            activity.fileUploadCallback = filePathCallback

            val intent: Intent? = fileChooserParams.createIntent()

            // Below API 33 the chooser is limited to images. On newer versions a null intent ends
            // the request without launching anything.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                intent!!.type = "image/*"
            }
            else if (intent == null) // SDK >= Build.VERSION_CODES.TIRAMISU
                return true

            activity.resultLauncher.launch(intent)
        }
        catch (_: ActivityNotFoundException) {
            // No app can pick a file: the page hears a cancel, so later choosers still open.
            filePathCallback.onReceiveValue(null)
            activity.fileUploadCallback = null
        }

        // True is returned even when no activity handles the intent, and filePathCallback then
        // has been answered with null.
        return true
    }

}
