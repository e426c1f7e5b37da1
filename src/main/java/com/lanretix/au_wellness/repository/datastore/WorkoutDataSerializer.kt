/*
 * Converts WorkoutSessionData to and from bytes with Java object serialization for DataStore. Null
 * is a valid stored value meaning no session.
 */
package com.lanretix.au_wellness.repository.datastore

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Serializer

import com.lanretix.au_wellness.model.WorkoutSessionData

import java.io.InputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.OutputStream

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class WorkoutDataSerializer(private val dispatcher: CoroutineDispatcher) : Serializer<WorkoutSessionData?> {

    /**
     * Until the first write, reads yield null.
     */
    override val defaultValue: WorkoutSessionData? = null

    override suspend fun readFrom(input: InputStream): WorkoutSessionData? {
        return withContext(dispatcher) {
            try {
                // The cast is to a nullable type, so a stored null reads back as null instead of
                // failing.
                ObjectInputStream(input).readObject() as WorkoutSessionData?
            } catch (e: Exception) {
                // Any read or cast failure is reported as CorruptionException.
                throw CorruptionException(e.message ?: "", e.cause)
            }
        }
    }

    override suspend fun writeTo(t: WorkoutSessionData?, output: OutputStream) {
        withContext(dispatcher) {
            ObjectOutputStream(output).writeObject(t)
        }
    }

}
