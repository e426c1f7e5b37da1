/*
 * Supplies sleep data for a time range as a Flow, gated on permissionManager. With permissions, it
 * reads session and data-point pairs from the sessions client and maps each pair into a
 * PrivateSleep. Without them, it emits a single empty list. Session start and end become UTC
 * OffsetDateTime values. Each data point becomes a stage through FitDataPointMapper, and points it
 * cannot map are dropped.
 */
package com.lanretix.au_wellness.repository

import app.health.model.PrivateSleep
import app.health.model.PrivateSleepSession
import com.lanretix.au_wellness.component.PermissionManager
import com.lanretix.au_wellness.google.FitDataPointMapper
import com.lanretix.au_wellness.google.FitSessionsClientImpl
import java.time.Instant
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

public class PrivateSleepRepositoryImpl(
    private val sessionsClient: FitSessionsClientImpl,
    private val permissionManager: PermissionManager,
    private val coroutineDispatcher: CoroutineDispatcher
): SleepRepository {

    override fun observeSleep(start: OffsetDateTime, end: OffsetDateTime): Flow<List<PrivateSleep>> {
         // Permission is checked once, when observeSleep is called, not on each emission. A later
         // grant does not change the flow already returned.
         return if (permissionManager.hasPermissions()) {
            // Each emission is a list of pairs. The first element is the session, which gives id,
            // package name and times. The second holds that session's data points.
            sessionsClient.readSessionDataPoints(start, end)
                .map { sessions ->
                    sessions.map { mappings ->
                        PrivateSleep(
                            session = PrivateSleepSession(
                                id = mappings.first.identifier,
                                dataSource = mappings.first.packageName,
                                startTime = mappings.first.getStartTime(TimeUnit.MILLISECONDS).let { millis ->
                                    OffsetDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneOffset.UTC)
                                },
                                endTime = mappings.first.getEndTime(TimeUnit.MILLISECONDS).let { millis ->
                                    OffsetDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneOffset.UTC)
                                }
                            ),
                            stages = mappings.second.mapNotNull {
                                // toActivitySegment may return null. Those points are left out, so
                                // stages can be empty.
                                FitDataPointMapper(it).toActivitySegment()
                            }.toList()
                        )
                    }
                }
                .flowOn(coroutineDispatcher)
        } else {
            // The empty list is emitted once and the flow then completes, so collectors see no
            // sleep rather than an error.
            flowOf(listOf())
        }
    }
}
