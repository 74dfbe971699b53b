package app.web;

import androidx.lifecycle.ViewModel;

import i3.x_2;

import l3.l0_2;
import l3.v_2;

/**
 * Holds a value that starts at null and a flag that starts false, each exposed through a v_2
 * wrapper.
 */
public final class FlagStateViewModel extends ViewModel {
	public final l0_2 valueState = x_2.j(null);
	public final v_2 value = new v_2(valueState);
	public final l0_2 enabledState = x_2.j(Boolean.FALSE);
	public final v_2 enabled = new v_2(enabledState);
}
