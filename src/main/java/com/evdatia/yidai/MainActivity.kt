/*
 * Hosts one WebView behind a splash image, driven by two state flows in FlagStateViewModel:
 * `enabled` decides whether the splash image is drawn, and `valueState` supplies the URL the
 * WebView loads. onCreate opens private preferences and gets the view model before setting Compose
 * content. A launched effect then hands a fixed list of mirror domains to ShowToastCoroutine, and
 * each finished page load launches DelayedFlagCoroutine. The chrome client shows JavaScript
 * alerts, confirms and prompts as native dialogs, and sends file picking through an
 * activity-result launcher that shares the pending-callback field. It also turns new-window
 * requests into loads in the same WebView, and cookies are flushed after page loads and copied
 * into preferences on title changes, pause and destroy.
 */
package com.evdatia.yidai

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.view.View
import android.util.Log
import android.webkit.CookieManager
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.WindowCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import kotlinx.coroutines.Dispatchers
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.web.DelayedFlagCoroutine
import app.web.FlagStateViewModel
import app.web.LoadUrlsCoroutine
import app.web.MainWebChromeClient
import app.web.PageLoadClient
import app.web.ShowToastCoroutine
import okhttp3.OkHttpClient
import androidx.compose.ui.layout.ContentScale
import theme.AppTheme

class MainActivity : ComponentActivity() {
    companion object {
        const val INITIAL_VALUE = 0
        /**
         * Runs LoadUrlsCoroutine as the block of withContext on Dispatchers.IO, suspends until it
         * ends, then returns whatever the shared Ref holds.
         */
        suspend fun checkDomains(activity: MainActivity, urls: List<String>): String? {
            // Built once per call, so every URL in the list gets the same suffix; for a clock
            // reading of 12345 the suffix is /200.png?12345, and the next call's suffix differs.
            val random = "/200.png?${System.currentTimeMillis()}"
            // A mutable slot shared between this function and the block; its element starts as
            // null.
            val result = Ref.ObjectRef<String?>()
            try {
                withContext(
                    Dispatchers.IO,
                    LoadUrlsCoroutine(
                        urls, random, activity, result
                    )
                )
            } catch (e: Exception) {
                // An exception from the block is only printed, so the caller still gets the Ref's
                // current element, which stays null if nothing was stored before the failure.
                println("domain$e")
            }
            return result.element
        }
    }

    /**
     * Assigned in onCreate before setContent; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sharedPreferences: SharedPreferences
    /**
     * Also assigned in onCreate; the composables and saveCookies read its `enabled` and
     * `valueState` flows.
     */
    lateinit var mainViewModel: FlagStateViewModel
    /**
     * Pending callback from the page's file chooser, set in onShowFileChooser and read and cleared
     * by resultLauncher; null means no chooser is waiting.
     */
    @JvmField
    var fileUploadCallback: ValueCallback<Array<Uri>>? = null
    @JvmField val httpClient = OkHttpClient()

    /**
     * Registered in a field initializer, so it exists before the activity is started, which the
     * Activity Result API requires.
     */
    val resultLauncher = registerForActivityResult(
        StartActivityForResult()
    ) { result ->
        val resultCode = result.resultCode
        val data: Intent? = result.data
        // A result that arrives with no pending chooser is dropped.
        val callback = fileUploadCallback ?: return@registerForActivityResult
        if (resultCode == Activity.RESULT_OK) {
            val results = mutableListOf<Uri>()

            // 处理从相册选择的图片
            data?.data?.let { uri ->
                results.add(uri)
            } ?: run {
                // A multi-select picker returns its items in clipData rather than data; clipData
                // is only read when data.data is null.
                val clipData = data?.clipData
                if (clipData != null) {
                    for (i in 0 until clipData.itemCount) {
                        results.add(clipData.getItemAt(i).uri)
                    }
                }
            }

            // One picked file gives a one-element array; three items in clipData give three Uris;
            // RESULT_OK with neither source gives an empty array.
            callback.onReceiveValue(results.toTypedArray())
        } else {
            // The page treats null as a cancelled choice.
            callback.onReceiveValue(null) // 用户取消了选择
        }
        // Cleared after each delivery so a later result cannot be sent to a callback that has
        // already been answered.
        fileUploadCallback = null
    }


    @SuppressLint("ObsoleteSdkInt")
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray, deviceId: Int
    ) {
        // Only request code 1001 is handled; every other code goes straight to super.
        if (requestCode == 1001) {
            // Only the first grant entry is checked, and an empty array counts as a denial.
            if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(
                    this, "Permission denied, file upload won't work", Toast.LENGTH_SHORT
                ).show()
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults, deviceId)
    }


    @SuppressLint("SetJavaScriptEnabled", "UseKtx")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // MODE_PRIVATE limits the file to this app; saveCookies writes the "cookies" key here.
        sharedPreferences = getSharedPreferences("webview_prefs", MODE_PRIVATE)
        // Scoped to this activity, so the flows survive configuration changes.
        mainViewModel = ViewModelProvider(this)[FlagStateViewModel::class]


        // 允许 WebView 使用 cookies
        CookieManager.getInstance().setAcceptCookie(true)


        // Content draws behind a transparent status bar, which is why the WebView is padded by the
        // safeDrawing insets.
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.dark(
                Color.TRANSPARENT
            )
        )

        setContent {
            AppContent()
        }
    }

    @Composable
    fun AppContent() {
        AppTheme {
            // The splash image sits above the web content; once `enabled` is true the splash
            // branch draws nothing and only the WebView remains.
            Column(modifier = Modifier.fillMaxSize()) {
                SplashContent()
                WebContent()
            }
        }
    }

    @Composable
    fun SplashContent() {
        // collectAsState recomposes this branch each time `enabled` changes.
        if (mainViewModel.enabled.collectAsState().value) {
            val view = LocalView.current
            // Skipped in layout previews, where the view's context is not an Activity.
            if (!view.isInEditMode) {
                // Runs after every successful recomposition, setting light status-bar icons for
                // the dark background.
                SideEffect {
                    val window = (view.context as Activity).window
                    WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = false
                }
            }
        } else {
            // ContentScale.Crop fills the space and trims the overflow instead of letterboxing.
            Image(
                painter = painterResource(id = R.drawable.bg_splash),
                contentDescription = "Splash",
                contentScale = ContentScale.Crop
            )
        }
    }

    @Composable
    fun WebContent() {
        val urlsToLoad = mainViewModel.valueState.collectAsState()
        val domains = listOf(
            "mirror1.example",
            "mirror2.example",
            "mirror3.example",
            "mirror4.example",
            "mirror5.example",
            "mirror6.example",
            "mirror7.example",
            "mirror8.example",
            "mirror9.example",
            "mirror10.example",
            "mirror11.example",
            "mirror12.example",
            "mirror13.example",
            "mirror14.example",
            "mirror15.example"
        )

        // The constant key starts the coroutine once when this composable enters composition, and
        // recompositions do not restart it.
        LaunchedEffect(key1 = "domain", block = ShowToastCoroutine(this, domains))


        // No WebView exists until valueState holds a URL; the factory builds it once, and the
        // update block loads tempUrl after creation and again whenever it recomposes with a new
        // value.
        urlsToLoad.value?.let { tempUrl ->
            AndroidView(
                factory = {
                    WebView(it).apply {
                        // Returning true from each dialog handler means the app answers the page
                        // itself, so every button must call confirm or cancel or the page's script
                        // stays blocked.
                        webChromeClient = object : WebChromeClient() {
                            override fun onJsAlert(
                                view: WebView?,
                                url: String?,
                                message: String?,
                                result: JsResult?
                            ): Boolean {
                                // 显示 JavaScript 弹窗
                                AlertDialog.Builder(it)
                                    .setMessage(message)
                                    .setPositiveButton("OK") { _, _ ->
                                        result?.confirm()
                                    }
                                    .create()
                                    .show()

                                return true
                            }

                            override fun onJsConfirm(
                                view: WebView?,
                                url: String?,
                                message: String?,
                                result: JsResult?
                            ): Boolean {
                                // 显示 JavaScript 确认弹窗
                                AlertDialog.Builder(it)
                                    .setMessage(message)
                                    .setPositiveButton("OK") { dialog, which ->
                                        result?.confirm()
                                    }
                                    .setNegativeButton("Cancel") { dialog, which ->
                                        result?.cancel()
                                    }
                                    .create()
                                    .show()

                                return true
                            }
                            // 处理 JavaScript Prompt (输入框) 弹窗
                            override fun onJsPrompt(
                                view: WebView?,
                                url: String?,
                                message: String?,
                                defaultValue: String?,
                                result: JsPromptResult?
                            ): Boolean {
                                // 创建一个输入框
                                val input = EditText(it)
                                // The prompt opens with the page's default text; if the user turns
                                // "abc" into "abd", OK passes "abd" to confirm.
                                input.setText(defaultValue)

                                AlertDialog.Builder(it)
                                    .setMessage(message)
                                    .setView(input)
                                    .setPositiveButton("OK") { dialog, which ->
                                        val userInput = input.text.toString()
                                        result?.confirm(userInput)
                                    }
                                    .setNegativeButton("Cancel") { dialog, which ->
                                        result?.cancel()
                                    }
                                    .create()
                                    .show()

                                return true
                            }



                            // 文件上传支持
                            override fun onShowFileChooser(
                                webView: WebView?,
                                filePathCallback: ValueCallback<Array<Uri>>?,
                                fileChooserParams: FileChooserParams?
                            ): Boolean {
                                // Stored before launching so resultLauncher can find the callback
                                // when the picker returns.
                                fileUploadCallback = filePathCallback
                                fileChooserParams?.let {
                                    try {
                                        // createIntent builds a picker intent from the page's file
                                        // input parameters.
                                        resultLauncher.launch(it.createIntent())
                                    } catch (_: ActivityNotFoundException) {
                                        // No app can pick a file: the page hears a cancel, so
                                        // later choosers still open.
                                        filePathCallback?.onReceiveValue(null)
                                        fileUploadCallback = null
                                    }
                                }
                                // True tells the WebView the chooser is handled and the callback
                                // will be answered later.
                                return true
                            }

                            // Cookie 管理
                            override fun onReceivedTitle(view: WebView?, title: String?) {
                                // Each new page title triggers a cookie copy into preferences.
                                super.onReceivedTitle(view, title)
                                // 保存 cookies
                                saveCookies()
                            }

                            // 不打开新窗口
                            override fun onCreateWindow(
                                view: WebView?,
                                isDialog: Boolean,
                                isUserGesture: Boolean,
                                resultMsg: Message?
                            ): Boolean {
                                // The page asks for a new window: a throwaway WebView takes the
                                // request and hands its URL back, so the page loads here instead.
                                val transport = resultMsg?.obj as? WebView.WebViewTransport
                                // Without a transport the new window cannot be handed over, so the
                                // request is refused below.
                                if (view != null && transport != null) {
                                    transport.webView = WebView(view.context).apply {
                                        webViewClient = object : WebViewClient() {
                                            // The only form called below API 24; the newer one calls it.
                                            @Suppress("OVERRIDE_DEPRECATION")
                                            override fun shouldOverrideUrlLoading(window: WebView?, url: String?): Boolean {
                                                // The URL goes to the original view, not to the
                                                // throwaway one, which loads nothing itself.
                                                url?.let { view.loadUrl(it) }
                                                return true
                                            }
                                        }
                                    }
                                    // Sends the transport back to the WebView, which attaches the
                                    // throwaway view to the request.
                                    resultMsg.sendToTarget()
                                    return true
                                }
                                // False tells the WebView no window was created.
                                return false
                            }

                            // Full-screen custom views (video) show and hide through MainWebChromeClient.
                            val fullScreen = MainWebChromeClient(this@MainActivity)

                            // Both overrides delegate to one MainWebChromeClient built once with
                            // this chrome client.
                            override fun onShowCustomView(view: View?, callback: CustomViewCallback?) =
                                fullScreen.onShowCustomView(view, callback)

                            override fun onHideCustomView() = fullScreen.onHideCustomView()


                        }

                        webViewClient = object : PageLoadClient({
                            // The splash leaves one second after each finished page load.
                            lifecycleScope.launch(block = DelayedFlagCoroutine(this@MainActivity))
                        }) {
                            // super runs first so PageLoadClient's own handling, including its
                            // callback, still takes place.
                            override fun onPageFinished(view: WebView?, url: String?) {
                                super.onPageFinished(view, url)
                                // 页面加载完成后保存 cookies
                                CookieManager.getInstance().apply {
                                    // Writes cookies held in memory to persistent storage so they
                                    // outlast the process.
                                    flush() // 确保 cookies 被持久化
                                }
                            }
                        }
                        settings.apply {
                            javaScriptEnabled = true
                            domStorageEnabled = true
                            useWideViewPort = true
                            // Strips a "Version/x.y " token from the default agent, then appends
                            // fixed Chrome and Safari tokens.
                            userAgentString = userAgentString?.replace(
                                "Version/[0-9.]+ ".toRegex(), ""
                            ) + "Chrome/70.0.3538.77 Safari/537.36"
                            // Together with multiple-window support, this makes window.open reach
                            // onCreateWindow instead of loading in the same view.
                            javaScriptCanOpenWindowsAutomatically = true
                            setSupportMultipleWindows(true)
                            allowFileAccess = true
                            allowContentAccess = true
                            // Lets pages start media playback without a tap.
                            mediaPlaybackRequiresUserGesture = false
                        }
                    }
                },
                modifier = Modifier.windowInsetsPadding(WindowInsets.safeDrawing),
                update = { webView ->
                    webView.loadUrl(tempUrl)
                })
        }
    }

    fun saveCookies() {
        // This is the URL from valueState, not the page currently shown, so only cookies for that
        // URL are read.
        val url = mainViewModel.valueState.value
        // Nothing is saved while the splash is still up or before a URL exists.
        if (mainViewModel.enabled.value && url != null) {
            val cookies = CookieManager.getInstance().getCookie(url)
            // commit writes synchronously on the calling thread, here the main thread; a null
            // cookie string removes the key.
            sharedPreferences.edit().putString("cookies", cookies).commit() // 使用 commit() 同步保存
            Log.d("Cookies", "Saved: $cookies")
        }
    }
    /**
     * Saved before super so the copy finishes while the activity is still in a valid state.
     */
    override fun onPause() {
        saveCookies()
        super.onPause()
    }
    override fun onDestroy() {
        saveCookies()
        super.onDestroy()
    }
}
