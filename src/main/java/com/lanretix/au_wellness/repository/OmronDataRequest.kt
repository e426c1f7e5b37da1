/*
 * Defines a closed set of request kinds. Each kind pairs the numeric data-type codes to ask for
 * with a converter that turns raw VitalRecord lists into typed health models. Body mass and body
 * fat convert one record at a time. Blood pressure groups records by endDate and needs both
 * readings at the same timestamp. Every timestamp is read as epoch milliseconds and placed in the
 * zone returned by TimeZones.current().
 */
package com.lanretix.au_wellness.repository

import app.health.model.BloodPressure
import app.health.model.BodyFatPercentage
import app.health.model.BodyMass
import measurement.VitalMeasurements
import java.time.Instant
import java.time.OffsetDateTime
import timezone.TimeZones
import cylenix.VitalRecord

/**
 * The type parameter ties each object's converter output to its model type, so
 * OmronDataRequest<BodyMass> always converts to List<BodyMass>.
 */
sealed class OmronDataRequest<Response>(
    public val dataTypes: List<Int>,
    public val converter: (List<VitalRecord>) -> List<Response>,
) {

    public object BodyMassType: OmronDataRequest<BodyMass>(
        dataTypes = listOf(257),
        converter = { records -> records.mapNotNull {
            // Because of mapNotNull and ?.let, a record with no measurement is skipped instead of
            // failing, so the output can be shorter than the input.
            VitalMeasurements.measurementOf(it)?.let { measurement ->
                BodyMass(
                    measureDate = OffsetDateTime.ofInstant(Instant.ofEpochMilli(it.endDate), TimeZones.current()),
                    dataSource = "",
                    weight = measurement
                )
            }
        } }
    )

    public object BodyFatPercentageType: OmronDataRequest<BodyFatPercentage>(
        dataTypes = listOf(259),
        converter = { records -> records.mapNotNull {
            // Same skipping rule as body mass: only records that yield a measurement become
            // BodyFatPercentage entries.
            VitalMeasurements.measurementOf(it)?.let { measurement ->
                BodyFatPercentage(
                    measureDate = OffsetDateTime.ofInstant(Instant.ofEpochMilli(it.endDate), TimeZones.current()),
                    dataSource = "",
                    bodyFatPercentage = measurement
                )
            }
        } }
    )

    public object BloodPressureType: OmronDataRequest<BloodPressure>(
        dataTypes = listOf(1, 2),
        converter = { records ->
            // Readings sharing a timestamp are paired: index 1 is systolic, index 2 diastolic
            records.groupBy { it.endDate }.mapNotNull { record ->
                val milliseconds = record.key
                // A timestamp missing either reading drops the whole group. For example, records
                // at t=1000 with indexIds 1 and 2 give one BloodPressure, while a lone indexId 1
                // at t=2000 gives nothing. firstOrNull keeps only the first duplicate.
                val systolic = record.value.firstOrNull { it.indexId == 1 } ?: return@mapNotNull null
                val diastolic = record.value.firstOrNull { it.indexId == 2 } ?: return@mapNotNull null
                // Both measurements must be non-null. Results follow groupBy's first-seen key
                // order.
                VitalMeasurements.measurementOf(systolic)?.let { s ->
                    VitalMeasurements.measurementOf(diastolic)?.let { d ->
                        BloodPressure(
                            measureDate = OffsetDateTime.ofInstant(Instant.ofEpochMilli(milliseconds), TimeZones.current()),
                            dataSource = "",
                            systolic = s,
                            diastolic = d
                        )
                    }
                }
            }
        }
    )
}
