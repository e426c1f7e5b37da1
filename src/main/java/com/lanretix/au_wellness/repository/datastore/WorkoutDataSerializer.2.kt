package com.lanretix.au_wellness.repository.datastore

import androidx.datastore.core.Serializer
import com.lanretix.au_wellness.model.WorkoutSessionData
import java.io.InputStream
import java.io.OutputStream
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

internal class WorkoutDataSerializer(
    private val dispatcher: CoroutineDispatcher
) : Serializer<WorkoutSessionData?> {
    /**
     * Null before the first write, unlike WorkoutSessionSerializer, which returns an empty object,
     * so callers must handle null.
     */
    override val defaultValue: WorkoutSessionData?
        get() = null

    override suspend fun writeTo(t: WorkoutSessionData?, output: OutputStream) {
        withContext(dispatcher) {
            output.writeWorkoutData(t)
        }
    }

    override suspend fun readFrom(input: InputStream): WorkoutSessionData? {
        return withContext(dispatcher) {
            input.readWorkoutData()
        }
    }
}
