/*
 * Converts a nullable WorkoutSession to and from bytes using Java object serialization, switching
 * each read and write onto the given dispatcher.
 */
package com.lanretix.au_wellness.repository.datastore

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Serializer
import com.lanretix.au_wellness.model.WorkoutSession
import java.io.InputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.OutputStream
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

internal class WorkoutSessionSerializer(
    private val dispatcher: CoroutineDispatcher
) : Serializer<WorkoutSession?> {
    /**
     * No session before the first write.
     */
    override val defaultValue: WorkoutSession?
        get() = null

    override suspend fun readFrom(input: InputStream): WorkoutSession? {
        return withContext(dispatcher) {
            try {
                // The cast fails if the stream holds another type, and that failure lands in the
                // catch below.
                ObjectInputStream(input).readObject() as WorkoutSession?
            } catch (e: Exception) {
                // Rethrowing as CorruptionException lets the store's corruption handler replace
                // the file.
                throw CorruptionException(e.message ?: "", e.cause)
            }
        }
    }

    override suspend fun writeTo(t: WorkoutSession?, output: OutputStream) {
        withContext(dispatcher) {
            // Null is written as well, so a cleared session reads back as null.
            ObjectOutputStream(output).writeObject(t)
        }
    }

}
