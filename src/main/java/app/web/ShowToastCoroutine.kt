package app.web

import android.content.pm.ApplicationInfo
import android.widget.Toast
import com.evdatia.yidai.MainActivity

private suspend fun showToast(activity: MainActivity, urls: List<String>) {

    val url = activity.checkDomains(urls)

    // The URL is toasted only in debuggable builds. A null result leaves valueState unchanged.
    if((activity.applicationContext.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
        Toast.makeText(activity, url, Toast.LENGTH_SHORT).show()
    }

    url?.let{
        activity.mainViewModel.valueState.value = url
    }

}
