// Stand-in for kotlinx-coroutines-play-services' await under the package the code imports: hands
// on to the real one.
package tasks

import com.google.android.gms.tasks.Task
import kotlinx.coroutines.tasks.await as awaitTask

suspend fun <T> Task<T>.await(): T = awaitTask()
