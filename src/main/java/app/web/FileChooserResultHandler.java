/*
 * Passes the result of a file-picking activity to the activity's pending file-upload callback. On
 * RESULT_OK with a data string, the callback gets a one-element array holding the parsed Uri. On
 * any other result, or when no data string came back, it gets null. When no callback is stored,
 * nothing is delivered.
 */
package app.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

import androidx.activity.result.ActivityResult;

import com.evdatia.yidai.MainActivity;

public final class FileChooserResultHandler {
	public final MainActivity activity;

	public FileChooserResultHandler(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	public final void onResult(Object result) {
		ActivityResult res = (ActivityResult) result;
		int resultCode = res.getResultCode();
		MainActivity em = this.activity;
		if (resultCode == Activity.RESULT_OK) {
			ValueCallback<Uri[]> callback = em.fileUploadCallback;
			if (callback != null) {
				Intent intent = res.getData();
				Uri[] uriArr = new Uri[1];
				String picked = intent == null ? null : intent.getDataString();
				if (picked == null) {
					// Nothing came back, so the request is answered as not confirmed.
					callback.onReceiveValue(null);
					return;
				}
				Uri data = Uri.parse(picked);
				uriArr[0] = data;
				callback.onReceiveValue(uriArr);
				return;
			}
			return;
		}
		// A cancelled or failed pick is answered with null, the same as a pick that returned no
		// data.
		ValueCallback<Uri[]> callback2 = em.fileUploadCallback;
		if (callback2 != null) {
			callback2.onReceiveValue(null);
		}
	}
}
