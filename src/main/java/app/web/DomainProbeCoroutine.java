package app.web;

import a3.o_2;

import com.evdatia.yidai.MainActivity;

import i3.w_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import p2.u_2;

import p3.p_2;
import p3.r_2;
import p3.t_2;
import p3.y_2;

import x3.m_2;

/**
 * One probe of domain plus path; each HTTP 200 writes domain + "/m" into chosenUrl and cancels
 * every call in the shared list.
 */
public final class DomainProbeCoroutine extends u2.h_2 implements z2.e_2 {
	public final String domain;
	public final String path;
	public final MainActivity activity;
	public final List calls;
	public final o_2 chosenUrl;

	public DomainProbeCoroutine(String domain, String path, MainActivity mainActivity, List calls, o_2 chosenUrl, s2.d_2 completion) {
		super(2, completion);
		this.domain = domain;
		this.path = path;
		this.activity = mainActivity;
		this.calls = calls;
		this.chosenUrl = chosenUrl;
	}

	@Override
	public final s2.d_2 l(Object value, s2.d_2 completion) {
		// Every start gets a fresh instance that shares the calls list and chosenUrl with its
		// sibling probes.
		return new DomainProbeCoroutine(this.domain, this.path, this.activity, this.calls, this.chosenUrl, completion);
	}

	@Override // z2.e_2
	public final Object f(Object scope, Object completion) {
		DomainProbeCoroutine coroutine = (DomainProbeCoroutine) l((w_2) scope, (s2.d_2) completion);
		o2.k_2 unit = o2.k_2.a;
		coroutine.n(unit);
		return unit;
	}

	// Probes the domain; on HTTP 200 it records the domain and cancels the other probes.
	@Override
	public final Object n(Object result) {
		t2.a_2 suspended = t2.a_2.COROUTINE_SUSPENDED;
		o0.b_2.L0(result);
		long currentTimeMillis = System.currentTimeMillis();
		System.out.println("domain:" + this.domain + " -> Start");
		LinkedHashMap tags = new LinkedHashMap();
		ArrayList headerValues = new ArrayList(20);
		String url = this.domain + this.path;
		s2.e_2.o(url, "url");
		// A "ws:" prefix becomes "http:" and a "wss:" prefix becomes "https:", with the rest
		// unchanged.
		if (h3.h_2.V0(url, "ws:", true)) {
			String rest = url.substring(3);
			s2.e_2.n(rest, "this as java.lang.String).substring(startIndex)");
			url = "http:".concat(rest);
		} else if (h3.h_2.V0(url, "wss:", true)) {
			String rest = url.substring(4);
			s2.e_2.n(rest, "this as java.lang.String).substring(startIndex)");
			url = "https:".concat(rest);
		}
		char[] digits = r_2.j;
		s2.e_2.o(url, "<this>");
		p_2 urlBuilder = new p_2();
		urlBuilder.c(null, url);
		r_2 requestUrl = urlBuilder.a();
		p3.o_2 headers = new p3.o_2((String[]) headerValues.toArray(new String[0]));
		byte[] emptyBytes = q3.b_2.a;
		p3.w_2 request = new p3.w_2(requestUrl, "GET", headers, null, tags.isEmpty() ? u_2.k : Collections.unmodifiableMap(new LinkedHashMap(tags)));
		t_2 client = this.activity.httpClient;
		client.getClass();
		t3.i_2 call = new t3.i_2(client, request, false);
		List list = this.calls;
		if (list != null) {
			// The call is registered before it runs, so a sibling that succeeds first can cancel
			// it mid-flight.
			list.add(call);
		}
		// A call runs only once; a second execution throws.
		if (!call.q.compareAndSet(false, true)) {
			throw new IllegalStateException("Already Executed".toString());
		}
		call.p.h();
		m_2 platform = m_2.a;
		call.r = m_2.a.g();
		call.o.getClass();
		y_2 response;
		try {
			p3.k_2 dispatcher = call.k.k;
			synchronized (dispatcher) {
				dispatcher.d.add(call);
			}
			response = call.e();
		} finally {
			// The call leaves the dispatcher even when execution throws.
			call.k.k.a(call);
		}
		// Any other status leaves chosenUrl untouched; when several probes succeed, the last write
		// wins.
		if (response.n == 200) {
			this.chosenUrl.k = this.domain + "/m";
			System.out.println("domain:" + this.domain + " -> " + (System.currentTimeMillis() - currentTimeMillis));
			List list2 = this.calls;
			if (list2 != null) {
				// Every registered call is cancelled, this finished one included.
				for (p3.d_2 probe : (Iterable<p3.d_2>) list2) {
					((t3.i_2) probe).c();
				}
			}
		}
		return o2.k_2.a;
	}
}
