/*
 * Fetches Omron records between two instants through OmronConnectClient and emits them once, as a
 * converted list, on the injected dispatcher.
 */
package com.lanretix.au_wellness.repository

import java.time.OffsetDateTime
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import cylenix.OmronConnectClient

class OmronConnectRepositoryImpl(
    private val wrapperApi: OmronConnectClient,
    private val coroutineDispatcher: CoroutineDispatcher,
) : OmronConnectRepository {

    /**
     * An empty device list still counts as linked; only null means not linked.
     */
    override fun isLinked(): Boolean =
        wrapperApi.getDeviceList() != null

    override fun <Response> observeData(
        request: OmronDataRequest<Response>,
        start: OffsetDateTime,
        end: OffsetDateTime,
    ): Flow<List<Response>> = flow {
        val startEpochMillis: Long = start.toInstant().toEpochMilli()
        val endEpochMillis: Long = end.toInstant().toEpochMilli()
        // A thrown exception and a null result both become an empty list, so the converter still
        // runs and the collector never sees the client's error.
        val cyleNix = try {
            wrapperApi.getCyleNix(request.dataTypes.joinToString(","), startEpochMillis, endEpochMillis) ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
        emit(request.converter(cyleNix))
    }.flowOn(coroutineDispatcher)
}
