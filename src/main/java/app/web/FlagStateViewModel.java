package app.web;

import androidx.lifecycle.ViewModel;

import kotlinx.coroutines.flow.FlowKt;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * Holds a value that starts at null and a flag that starts false, each exposed through a read-only
 * wrapper.
 */
public final class FlagStateViewModel extends ViewModel {
	public final MutableStateFlow<String> valueState = StateFlowKt.MutableStateFlow(null);
	public final StateFlow<String> value = FlowKt.asStateFlow(valueState);
	public final MutableStateFlow<Boolean> enabledState = StateFlowKt.MutableStateFlow(Boolean.FALSE);
	public final StateFlow<Boolean> enabled = FlowKt.asStateFlow(enabledState);
}
