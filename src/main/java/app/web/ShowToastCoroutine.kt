package app.web

import android.content.pm.ApplicationInfo
import android.widget.Toast
import com.evdatia.yidai.MainActivity
import kotlinx.coroutines.CoroutineScope

private suspend fun showToast(activity: MainActivity, urls: List<String>) {

    val url = MainActivity.checkDomains(activity, urls)

    // The URL is toasted only in debuggable builds. A null result leaves valueState unchanged.
    if((activity.applicationContext.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
        // A null URL shows as "null": a toast without text throws.
        Toast.makeText(activity, url.toString(), Toast.LENGTH_SHORT).show()
    }

    url?.let{
        activity.mainViewModel.valueState.value = url
    }

}

/**
 * WebContent's LaunchedEffect block: runs showToast for the activity and its mirror domains.
 */
class ShowToastCoroutine(val activity: MainActivity, val urls: List<String>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = showToast(activity, urls)
}
