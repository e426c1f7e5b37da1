/*
 * Builds one Pigeon.SleepSession per sleep day from lists of sleep records. Each record gets a day
 * key from its end time shifted into TimeZones.zone(), and DateComparator orders the days earliest
 * first. Every record in a day adds an IN_BED segment spanning the whole session, followed by one
 * segment for each recognised stage. All segment start and end times pass through
 * HealthRecordMapper.normalizeTime before conversion to epoch millis, while the day key is built
 * from the raw end time.
 */
package com.lanretix.au_wellness

import calendar.DayKey
import app.health.model.PrivateSleep
import dev.flutter.pigeon.Pigeon
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import mapper.HealthRecordMapper
import timezone.TimeZones

class DailySleepAnalysisFlow(
    private val upstream: Flow<List<PrivateSleep>>,
) : Flow<List<Pigeon.SleepSession>> {
    override suspend fun collect(collector: FlowCollector<List<Pigeon.SleepSession>>) {
        upstream.collect(Collector(collector))
    }

    private class Collector(private val downstream: FlowCollector<List<Pigeon.SleepSession>>) :
        FlowCollector<List<PrivateSleep>> {
        override suspend fun emit(value: List<PrivateSleep>) {
            downstream.emit(
                value.groupBy {
                    // An end at 23:10 on the 3rd keys to the 4th, the same day as a session ending
                    // at 06:40 on the 4th; an end at 17:59 stays on its own date.
                    it.session.endTime
                        .withOffsetSameInstant(TimeZones.zone())
                        // from 18:00 on, a sleep counts toward the next day
                        .let { time -> if (time.hour < 18) time else time.plusDays(1) }
                        .let(DayKey.Companion::dayOf)
                }.toSortedMap(DateComparator).map { (date, sleeps) ->
                    Pigeon.SleepSession.Builder()
                        .apply {
                            setDate(date.toEpochMillis())
                            // Segments are flattened across all sleeps of the day in upstream
                            // order, and each sleep's IN_BED segment comes before its own stage
                            // segments.
                            setSegments(
                                sleeps.flatMap { sleep ->
                                    listOf(
                                        Pigeon.SleepSegment.Builder().apply {
                                            // Only the session-wide IN_BED segment carries the
                                            // session id; the stage segments below get a null id.
                                            setId(sleep.session.id)
                                            setStartTime(
                                                HealthRecordMapper.toEpochMillis(
                                                    HealthRecordMapper.normalizeTime(sleep.session.startTime),
                                                ),
                                            )
                                            setEndTime(
                                                HealthRecordMapper.toEpochMillis(
                                                    HealthRecordMapper.normalizeTime(sleep.session.endTime),
                                                ),
                                            )
                                            // A missing data source is sent as an empty string
                                            // rather than null.
                                            setDataSource(sleep.session.dataSource.orEmpty())
                                            setDefaultValue()
                                            setStage(Pigeon.PlatformSleepStage.IN_BED)
                                        }.build(),
                                    ) + sleep.stages.mapNotNull {
                                        // Stage codes 1 and 3 both map to AWAKE; any code outside
                                        // 1 to 6 yields null, and that stage is dropped from the
                                        // segment list without error.
                                        val stage = when (it.sleepStage) {
                                            1, 3 -> Pigeon.PlatformSleepStage.AWAKE
                                            2 -> Pigeon.PlatformSleepStage.ASLEEP_UNSPECIFIED
                                            4 -> Pigeon.PlatformSleepStage.ASLEEP_CORE
                                            5 -> Pigeon.PlatformSleepStage.ASLEEP_DEEP
                                            6 -> Pigeon.PlatformSleepStage.ASLEEP_REM
                                            else -> null
                                        } ?: return@mapNotNull null
                                        Pigeon.SleepSegment.Builder().apply {
                                            setId(null)
                                            setStartTime(
                                                HealthRecordMapper.toEpochMillis(
                                                    HealthRecordMapper.normalizeTime(it.startTime),
                                                ),
                                            )
                                            setEndTime(
                                                HealthRecordMapper.toEpochMillis(
                                                    HealthRecordMapper.normalizeTime(it.endTime),
                                                ),
                                            )
                                            setDataSource(it.dataSource.orEmpty())
                                            setDefaultValue()
                                            setStage(stage)
                                        }.build()
                                    }
                                },
                            )
                        }.build()
                },
            )
        }
    }

    /**
     * Orders day keys ascending by their time, so the earliest day comes first; keys whose times
     * compare equal would share one entry in the sorted map.
     */
    private object DateComparator : Comparator<DayKey> {
        override fun compare(o1: DayKey, o2: DayKey): Int {
            return o1.time.compareTo(o2.time)
        }
    }
}
