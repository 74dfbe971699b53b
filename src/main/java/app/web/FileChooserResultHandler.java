package app.web;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

import com.evdatia.yidai.MainActivity;

public final class FileChooserResultHandler {
	public final MainActivity activity;

	public FileChooserResultHandler(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	/**
	 * Answers the pending WebView file callback with the chosen file, or with null when not
	 * confirmed.
	 */
	public final void onResult(Object result) {
		e.b_2 res = (e.b_2) result;
		s2.e_2.o(res, "res");
		int resultCode = res.k;
		MainActivity em = this.activity;
		// -1 is RESULT_OK; every other result code reports null. A success with no pending
		// callback does nothing.
		if (resultCode == -1) {
			ValueCallback<Uri[]> callback = em.fileUploadCallback;
			if (callback != null) {
				Intent intent = res.l;
				// At most one Uri is ever delivered.
				Uri[] uriArr = new Uri[1];
				Uri data = Uri.parse(intent == null ? null : intent.getDataString());
				s2.e_2.n(data, "parse(res.data?.dataString)");
				uriArr[0] = data;
				callback.onReceiveValue(uriArr);
				return;
			}
			return;
		}
		ValueCallback<Uri[]> callback2 = em.fileUploadCallback;
		if (callback2 != null) {
			callback2.onReceiveValue(null);
		}
	}
}
