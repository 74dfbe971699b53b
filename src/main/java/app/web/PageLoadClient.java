/*
 * WebViewClient that runs the supplied callback each time WebView reports that a page finished
 * loading, after the default handling has run. URL overriding is left entirely to the default
 * behaviour.
 */
package app.web;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class PageLoadClient extends WebViewClient {
	public final Function0<Unit> onPageLoaded;

	public PageLoadClient(Function0<Unit> onPageLoaded) {
		this.onPageLoaded = onPageLoaded;
	}

	@Override // android.webkit.WebViewClient
	public void onPageFinished(WebView webView, String url) {
		super.onPageFinished(webView, url);
		this.onPageLoaded.invoke();
	}

	@Override // android.webkit.WebViewClient
	public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
		return super.shouldOverrideUrlLoading(webView, webResourceRequest);
	}
}
