/*
 * Lambda object whose variant picks what it renders. Variant 0 draws the activity's header and
 * then its page. Variant 1 passes a variant-0 instance to q.l_2, together with the theme
 * background, a content color matched to it and the current elevation. Any other value draws
 * rootContent. f unboxes its second argument and forwards both arguments to content.
 */
package app.web;

import com.evdatia.yidai.MainActivity;

import i3.x_2;

import j0.f0_2;
import j0.r_2;

import app.layout.q_2;

import s.a2_2;
import s.m_2;
import s.n3_2;
import s.q0_2;
import s.s_2;

public final class MainScreenContent extends a3.g_2 implements z2.e_2 {
	public final int variant;
	public final MainActivity activity;

	public MainScreenContent(MainActivity mainActivity, int variant) {
		super(2);
		this.variant = variant;
		this.activity = mainActivity;
	}

	// The variant selects which composable body this lambda renders.
	public final void content(m_2 composer, int changed) {
		int variant = this.variant;
		MainActivity activity = this.activity;
		switch (variant) {
			case 0:
				// Skip when nothing changed and the composer allows skipping.
				if ((changed & 0xb) == 2) {
					s_2 composerImpl = (s_2) composer;
					if (composerImpl.u()) {
						composerImpl.I();
						return;
					}
				}
				// The header is composed before the page, and both get a fixed changed value of 8
				// rather than the incoming one.
				activity.headerContent(composer, 8);
				activity.pageContent(composer, 8);
				return;
			case 1: {
				if ((changed & 0xb) == 2) {
					s_2 composerImpl = (s_2) composer;
					if (composerImpl.u()) {
						composerImpl.I();
						return;
					}
				}
				m.i_2 modifier = q_2.a;
				n3_2 localColors = q.c_2.a;
				s_2 composerImpl = (s_2) composer;
				// The background is read from the colors object currently provided for
				// localColors.
				long background = ((q.b_2) composerImpl.h(localColors)).a();
				// The body is a variant-0 instance of this class, so header and page are drawn
				// inside this wrapper.
				z.b_2 body = z.c_2.b(composer, -1688388143, new MainScreenContent(activity, 0));
				q0_2 elevationKey = q.m_2.a;
				composerImpl.M(-513881741);
				f0_2 shape = s2.e_2.y;
				q.b_2 colors = (q.b_2) composerImpl.h(localColors);
				s2.e_2.o(colors, "$this$contentColorFor");
				// Pick the content color that matches the background color.
				long resolved;
				// Each test compares the background with one theme color and takes the color
				// paired with it; the first match wins, so if two entries share a value the
				// earlier pair decides.
				if (r_2.c(background, colors.b())) {
					resolved = ((r_2) colors.b_3.getValue()).a;
				} else if (r_2.c(background, ((r_2) colors.f.getValue()).a)) {
					resolved = ((r_2) colors.g.getValue()).a;
				} else if (r_2.c(background, ((r_2) colors.j.getValue()).a)) {
					resolved = ((r_2) colors.k.getValue()).a;
				} else if (r_2.c(background, colors.a())) {
					resolved = ((r_2) colors.o.getValue()).a;
				} else if (r_2.c(background, ((r_2) colors.w.getValue()).a)) {
					resolved = ((r_2) colors.x.getValue()).a;
				} else if (r_2.c(background, colors.c())) {
					resolved = ((r_2) colors.q.getValue()).a;
				} else if (r_2.c(background, ((r_2) colors.r.getValue()).a)) {
					resolved = ((r_2) colors.s_3.getValue()).a;
				} else if (r_2.c(background, ((r_2) colors.c.getValue()).a)) {
					resolved = ((r_2) colors.d.getValue()).a;
				} else if (r_2.c(background, ((r_2) colors.h.getValue()).a)) {
					resolved = ((r_2) colors.i.getValue()).a;
				} else if (r_2.c(background, ((r_2) colors.l.getValue()).a)) {
					resolved = ((r_2) colors.m.getValue()).a;
				} else if (r_2.c(background, ((r_2) colors.y.getValue()).a)) {
					resolved = ((r_2) colors.z.getValue()).a;
				} else if (r_2.c(background, ((r_2) colors.u.getValue()).a)) {
					resolved = ((r_2) colors.v.getValue()).a;
				} else {
					// No pair matched, so r_2.e is kept as a marker that the next step replaces.
					resolved = r_2.e;
				}
				// On the marker, the content color falls back to the value currently provided for
				// q.d_2.a, so an unlisted background keeps the surrounding content color.
				long contentColor = resolved == r_2.e ? ((r_2) composerImpl.h(q.d_2.a)).a : resolved;
				a2_2[] provided = new a2_2[2];
				// extraElevation is zero, so the provided elevation equals the current one plus
				// nothing; the same zero is also passed to q.l_2.
				float extraElevation = 0;
				q0_2 elevationLocal = q.m_2.a;
				float elevation = ((m1.e_2) composerImpl.h(elevationLocal)).k + extraElevation;
				// Slot 0 provides the chosen content color and slot 1 the summed elevation to
				// everything composed inside; 56 is the changed value given to that call.
				provided[0] = q.d_2.a.b(new r_2(contentColor));
				provided[1] = elevationLocal.b(new m1.e_2(elevation));
				x_2.b(provided, z.c_2.b(composerImpl, -70914509, new q.l_2(modifier, shape, background, elevation, extraElevation, body)), composerImpl, 56);
				composerImpl.n(false);
				return;
			}
			default:
				if ((changed & 0xb) == 2) {
					s_2 composerImpl = (s_2) composer;
					if (composerImpl.u()) {
						composerImpl.I();
						return;
					}
				}
				// Any variant other than 0 or 1 renders rootContent with a fixed changed value of
				// 8.
				activity.rootContent(composer, 8);
				return;
		}
	}

	@Override // z2.e_2
	public final Object f(Object composer, Object changed) {
		o2.k_2 unit = o2.k_2.a;
		// Every branch makes the same call; only content looks at the variant.
		switch (this.variant) {
			case 0:
				content((m_2) composer, ((Number) changed).intValue());
				return unit;
			case 1:
				content((m_2) composer, ((Number) changed).intValue());
				return unit;
			default:
				content((m_2) composer, ((Number) changed).intValue());
				return unit;
		}
	}
}
