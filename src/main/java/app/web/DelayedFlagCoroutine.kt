package app.web

import com.evdatia.yidai.MainActivity
import kotlinx.coroutines.delay

private suspend fun delayedFlag(activity: MainActivity) {
    // enabledState becomes true only after a one-second delay.
    delay(1000L)
    activity.mainViewModel.enabledState.value = true
}
