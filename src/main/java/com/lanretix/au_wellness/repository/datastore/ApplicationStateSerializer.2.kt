package com.lanretix.au_wellness.repository.datastore

import androidx.datastore.core.Serializer
import com.lanretix.au_wellness.model.ApplicationState
import java.io.InputStream
import java.io.OutputStream
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

internal class ApplicationStateSerializer(
    private val dispatcher: CoroutineDispatcher
) : Serializer<ApplicationState> {

    /**
     * Returned while no file exists; one instance is shared by every read.
     */
    override val defaultValue: ApplicationState = ApplicationState()

    override suspend fun writeTo(t: ApplicationState, output: OutputStream) {
        withContext(dispatcher) {
            writeApplicationState(t, output)
        }
    }

    override suspend fun readFrom(input: InputStream): ApplicationState {
        return withContext(dispatcher) {
            input.readApplicationState()
        }
    }

}
