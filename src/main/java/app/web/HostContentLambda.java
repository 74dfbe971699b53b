/*
 * Two-argument lambda object that calls back one composable method chosen by its variant: 0 calls
 * rootContent, 1 pageContent, 2 headerContent, and any other value calls a on the target cast to
 * m1_2. The stored flags are passed on with their lowest bit set, so stored 0 becomes 1 before it
 * reaches o1.h_2.G.
 */
package app.web;

import android.view.KeyEvent;

import com.evdatia.yidai.MainActivity;

import s.m_2;

import z0.m1_2;

public final class HostContentLambda extends a3.g_2 implements z2.e_2 {
	public final int variant;
	public final KeyEvent.Callback target;
	public final int changedFlags;

	public HostContentLambda(KeyEvent.Callback callback, int changedFlags, int variant) {
		super(2);
		this.variant = variant;
		this.target = callback;
		this.changedFlags = changedFlags;
	}

	// Re-invokes the target's composable with the stored change flags.
	public final void content(m_2 composer, int changed) {
		int variant = this.variant;
		int changedFlags = this.changedFlags;
		KeyEvent.Callback target = this.target;
		// Variants 0 to 2 cast the target to MainActivity, so a target of another type makes those
		// branches throw ClassCastException.
		switch (variant) {
			case 0:
				((MainActivity) target).rootContent(composer, o1.h_2.G(changedFlags | 1));
				return;
			case 1:
				((MainActivity) target).pageContent(composer, o1.h_2.G(changedFlags | 1));
				return;
			case 2:
				((MainActivity) target).headerContent(composer, o1.h_2.G(changedFlags | 1));
				return;
			default:
				((m1_2) target).a(composer, o1.h_2.G(changedFlags | 1));
				return;
		}
	}

	@Override // z2.e_2
	public final Object f(Object composer, Object changed) {
		o2.k_2 unit = o2.k_2.a;
		// Every branch makes the same call, so the variant matters only inside content.
		switch (this.variant) {
			case 0:
				content((m_2) composer, ((Number) changed).intValue());
				return unit;
			case 1:
				content((m_2) composer, ((Number) changed).intValue());
				return unit;
			case 2:
				content((m_2) composer, ((Number) changed).intValue());
				return unit;
			default:
				content((m_2) composer, ((Number) changed).intValue());
				return unit;
		}
	}
}
