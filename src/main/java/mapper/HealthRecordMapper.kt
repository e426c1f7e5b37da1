/*
 * Converts measurement records into Pigeon messages for the Dart side and groups records by local
 * day. Each list mapper keeps only records of its own subtype, in input order, and stamps every
 * message with the given platform and with the measure date as epoch milliseconds. Grouping first
 * moves each date into the device's current offset and drops fractions of a second through
 * normalizeTime, then keys it by DayKey and sorts the keys by their time.
 */
package mapper

import app.health.model.BloodPressure
import app.health.model.BodyFatPercentage
import app.health.model.BodyMass
import app.health.model.MeasureRecord
import calendar.DayKey
import dev.flutter.pigeon.Pigeon
import java.time.OffsetDateTime
import java.time.temporal.ChronoUnit
import timezone.TimeZones

/** Turns health records into the values sent to the Dart side. */
object HealthRecordMapper {
    /** Records by the day, in the device's zone, of their measure date, oldest day first. */
    fun <T : MeasureRecord> groupByDay(records: List<T>): Map<DayKey, List<T>> =
        records.groupBy { DayKey.dayOf(normalizeTime(it.measureDate)) }.toSortedMap(compareBy { it.time })

    /**
     * The result depends only on the instant and not on the offset: 1970-01-01T02:00+02:00 gives
     * 0.
     */
    fun toEpochMillis(time: OffsetDateTime): Long = time.toInstant().toEpochMilli()

    /** The same instant in the device's zone, in whole seconds. */
    fun normalizeTime(time: OffsetDateTime): OffsetDateTime =
        time.withOffsetSameInstant(TimeZones.zone()).truncatedTo(ChronoUnit.SECONDS)

    /**
     * Records of other subtypes are dropped, so an empty or unrelated list gives an empty list;
     * the date keeps its fractions of a second because normalizeTime is not applied here.
     */
    fun bodyMasses(records: List<MeasureRecord>, platform: Pigeon.RecordingPlatform): List<Pigeon.BodyMass> =
        records.filterIsInstance<BodyMass>().map {
            Pigeon.BodyMass.Builder().setId(it.bodyMassId).setDate(toEpochMillis(it.measureDate))
                .setDataSource(it.dataSource).setWeight(it.weight).setPlatform(platform).build()
        }

    fun bodyFatPercentages(records: List<MeasureRecord>, platform: Pigeon.RecordingPlatform): List<Pigeon.BodyFat> =
        records.filterIsInstance<BodyFatPercentage>().map {
            Pigeon.BodyFat.Builder().setId(it.bodyFatPercentageId).setDate(toEpochMillis(it.measureDate))
                .setDataSource(it.dataSource).setPercentage(it.bodyFatPercentage).setPlatform(platform).build()
        }

    fun bloodPressures(records: List<MeasureRecord>, platform: Pigeon.RecordingPlatform): List<Pigeon.BloodPressure> =
        records.filterIsInstance<BloodPressure>().map {
            Pigeon.BloodPressure.Builder().setId(it.bloodPressureId).setDate(toEpochMillis(it.measureDate))
                .setDataSource(it.dataSource).setSystolic(it.systolic).setDiastolic(it.diastolic)
                .setPlatform(platform).build()
        }
}
