package app.web

import com.evdatia.yidai.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

private suspend fun delayedFlag(activity: MainActivity) {
    // enabledState becomes true only after a one-second delay.
    delay(1000L)
    activity.mainViewModel.enabledState.value = true
}

/**
 * Started after each finished page load: runs delayedFlag for the activity.
 */
class DelayedFlagCoroutine(val activity: MainActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = delayedFlag(activity)
}
