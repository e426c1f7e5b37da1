// Part of the Google Fit stand-in: the history client reads and inserts an account's data points.
package com.google.android.gms.fitness

import com.google.android.gms.common.api.Status
import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.fitness.request.DataReadRequest
import com.google.android.gms.fitness.result.DataReadResponse
import com.google.android.gms.tasks.Task
import java.util.concurrent.TimeUnit
import tasks.TaskCompletion

class HistoryClient internal constructor(private val store: FitnessStore) {
    /**
     * The points of each requested type that overlap [start, end) (an instant point: that lies in
     * it), one data set per source.
     */
    fun readData(request: DataReadRequest): Task<DataReadResponse> = completed {
        val dataSets = synchronized(store) {
            store.dataPoints.filter {
                val start = it.getStartTime(TimeUnit.NANOSECONDS)
                val end = it.getEndTime(TimeUnit.NANOSECONDS)
                it.dataType in request.dataTypes && start < request.endNanos &&
                    (end > request.startNanos || start == end && start >= request.startNanos)
            }
        }.groupBy { it.dataSource }.map { (source, points) -> DataSet.of(source, points) }
        DataReadResponse(Status(true), dataSets)
    }

    fun insertData(dataSet: DataSet): Task<Void?> = completed {
        synchronized(store) { store.dataPoints += dataSet.dataPoints }
        null
    }
}

/**
 * Runs the work on the calling thread and returns a finished task, whereas Google Fit's tasks
 * complete asynchronously.
 */
internal fun <T> completed(work: () -> T): Task<T> {
    val completion = TaskCompletion<T>()
    try {
        completion.setResult(work())
    } catch (e: Exception) {
        completion.setException(e)
    }
    return completion.task
}
