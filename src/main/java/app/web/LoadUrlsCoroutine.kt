package app.web

import a3.o_2
import com.evdatia.yidai.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

private suspend fun CoroutineScope.loadUrls(thirdLevelDomains: List<String>, pingRandom: String, activity: MainActivity, readyCallback: o_2): List<String?> {

    val result = ArrayList<String?>()

    return thirdLevelDomains.map { "https://v2.${it}" }.map { async(
        block = DomainProbeCoroutine(it, pingRandom, activity, result, readyCallback)
    ) }.awaitAll()

}
