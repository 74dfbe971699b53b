/*
 * Continuation state for MainActivity.checkDomains: on resumption it stores the result, sets the
 * top bit of label and re-enters checkDomains with itself.
 */
package app.web;

import a3.o_2;

import com.evdatia.yidai.MainActivity;

public final class StartupContinuation extends u2.c_2 {
	public o_2 job;
	public Object result;
	public int label;
	public final MainActivity activity;

	public StartupContinuation(MainActivity mainActivity, s2.d_2 completion) {
		super(completion);
		this.activity = mainActivity;
	}

	@Override
	public final Object n(Object result) {
		this.result = result;
		this.label |= Integer.MIN_VALUE;
		return MainActivity.checkDomains(this.activity, null, this);
	}
}
