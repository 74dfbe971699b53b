package app.web;

import kotlin.jvm.internal.Ref;

import com.evdatia.yidai.MainActivity;

import kotlin.text.StringsKt;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import kotlin.collections.MapsKt;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.internal.connection.RealCall;

/**
 * One probe of domain plus path; each HTTP 200 writes domain + "/m" into chosenUrl and cancels
 * every call in the shared list.
 */
public final class DomainProbeCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
	public final String domain;
	public final String path;
	public final MainActivity activity;
	public final List calls;
	public final Ref.ObjectRef chosenUrl;

	public DomainProbeCoroutine(String domain, String path, MainActivity mainActivity, List calls, Ref.ObjectRef chosenUrl, Continuation completion) {
		super(2, completion);
		this.domain = domain;
		this.path = path;
		this.activity = mainActivity;
		this.calls = calls;
		this.chosenUrl = chosenUrl;
	}

	@Override
	public final Continuation create(Object value, Continuation completion) {
		// Every start gets a fresh instance that shares the calls list and chosenUrl with its
		// sibling probes.
		return new DomainProbeCoroutine(this.domain, this.path, this.activity, this.calls, this.chosenUrl, completion);
	}

	@Override // kotlin.jvm.functions.Function2
	public final Object invoke(Object scope, Object completion) {
		DomainProbeCoroutine coroutine = (DomainProbeCoroutine) create(scope, (Continuation) completion);
		Unit unit = Unit.INSTANCE;
		coroutine.invokeSuspend(unit);
		return unit;
	}

	// Probes the domain; on HTTP 200 it records the domain and cancels the other probes.
	@Override
	public final Object invokeSuspend(Object result) {
		ResultKt.throwOnFailure(result);
		long currentTimeMillis = System.currentTimeMillis();
		System.out.println("domain:" + this.domain + " -> Start");
		LinkedHashMap tags = new LinkedHashMap();
		ArrayList headerValues = new ArrayList(20);
		String url = this.domain + this.path;
		// A "ws:" prefix becomes "http:" and a "wss:" prefix becomes "https:", with the rest
		// unchanged.
		if (StringsKt.startsWith(url, "ws:", true)) {
			String rest = url.substring(3);
			url = "http:".concat(rest);
		} else if (StringsKt.startsWith(url, "wss:", true)) {
			String rest = url.substring(4);
			url = "https:".concat(rest);
		}
		HttpUrl requestUrl = HttpUrl.get(url);
		Headers headers = Headers.of((String[]) headerValues.toArray(new String[0]));
		Request request = new Request(requestUrl, "GET", headers, null, tags.isEmpty() ? MapsKt.emptyMap() : Collections.unmodifiableMap(new LinkedHashMap(tags)));
		OkHttpClient client = this.activity.httpClient;
		client.getClass();
		RealCall call = new RealCall(client, request, false);
		List list = this.calls;
		if (list != null) {
			// The call is registered before it runs, so a sibling that succeeds first can cancel
			// it mid-flight.
			list.add(call);
		}
		// A call runs only once; a second execution throws.
		// The call leaves the dispatcher even when execution throws.
		Response response;
		try {
			response = ((Call) call).execute();
		} catch (IOException e) {
			// A probe that is cancelled or cannot connect ends like one that did not answer 200,
			// and leaves its sibling probes running.
			return Unit.INSTANCE;
		}
		// Any other status leaves chosenUrl untouched; when several probes succeed, the last write
		// wins.
		if (response.code() == 200) {
			this.chosenUrl.element = this.domain + "/m";
			System.out.println("domain:" + this.domain + " -> " + (System.currentTimeMillis() - currentTimeMillis));
			List list2 = this.calls;
			if (list2 != null) {
				// Every registered call is cancelled, this finished one included.
				for (Call probe : (Iterable<Call>) list2) {
					probe.cancel();
				}
			}
		}
		// Only the status is read, so the response is closed to free its connection.
		response.close();
		return Unit.INSTANCE;
	}
}
