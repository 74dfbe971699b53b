package app.web;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import s.u1_2;

/**
 * Runs the supplied callback after every finished page load, once WebView's own handling has
 * completed.
 */
public final class PageLoadClient extends WebViewClient {
	public final z2.a_2 onPageLoaded;

	public PageLoadClient(u1_2 onPageLoaded) {
		this.onPageLoaded = onPageLoaded;
	}

	@Override // android.webkit.WebViewClient
	public final void onPageFinished(WebView webView, String url) {
		super.onPageFinished(webView, url);
		this.onPageLoaded.d();
	}

	@Override // android.webkit.WebViewClient
	public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
		return super.shouldOverrideUrlLoading(webView, webResourceRequest);
	}
}
