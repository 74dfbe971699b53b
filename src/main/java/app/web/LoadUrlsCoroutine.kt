package app.web

import kotlin.jvm.internal.Ref
import com.evdatia.yidai.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import okhttp3.Call
import java.util.concurrent.CopyOnWriteArrayList

private suspend fun CoroutineScope.loadUrls(thirdLevelDomains: List<String>, pingRandom: String, activity: MainActivity, chosenUrl: Ref.ObjectRef<String?>): List<Unit> {

    // The probes add to and walk this list from several IO threads at once.
    val calls = CopyOnWriteArrayList<Call>()

    return thirdLevelDomains.map { "https://v2.${it}" }.map { async(
        block = DomainProbeCoroutine(it, pingRandom, activity, calls, chosenUrl, null) as suspend CoroutineScope.() -> Unit
    ) }.awaitAll()

}

/**
 * checkDomains' block: probes every domain concurrently and leaves the chosen URL in chosenUrl.
 */
class LoadUrlsCoroutine(
    val urls: List<String>, val random: String, val activity: MainActivity, val chosenUrl: Ref.ObjectRef<String?>
) : suspend (CoroutineScope) -> List<Unit> {
    override suspend fun invoke(scope: CoroutineScope) = scope.loadUrls(urls, random, activity, chosenUrl)
}
