/*
 * Converts ApplicationState to and from bytes with Java object serialization for DataStore's file.
 * Both directions switch to the injected dispatcher.
 */
package com.lanretix.au_wellness.repository.datastore

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Serializer

import com.lanretix.au_wellness.model.ApplicationState

import java.io.InputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.OutputStream

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class ApplicationStateSerializer(private val dispatcher: CoroutineDispatcher) : Serializer<ApplicationState> {

    /**
     * DataStore returns this value when the file doesn't exist yet.
     */
    override val defaultValue: ApplicationState = ApplicationState(0)

    override suspend fun readFrom(input: InputStream): ApplicationState {
        return withContext(dispatcher) {
            return@withContext try {
                ObjectInputStream(input).readObject() as ApplicationState
            } catch (e: Exception) {
                // Any read or cast failure becomes CorruptionException, so a DataStore corruption
                // handler, if one is set, can replace the file instead of the read failing.
                throw CorruptionException(e.message ?: "", e.cause)
            }
        }
    }

    override suspend fun writeTo(t: ApplicationState, output: OutputStream) {
        withContext(dispatcher) {
            ObjectOutputStream(output).writeObject(t)
        }
    }
}
