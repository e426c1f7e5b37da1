/*
 * Exercises the HealthHostApi daily readers over the Pigeon channel against Google Fit data:
 * calories, workouts, body readings, sleep, vital-data provider readings, height writes, and the
 * empty and app-control calls. Each test instance runs DartSide.signIn through the account field,
 * so every test starts with a cleared store and every scope granted. Readings are written by
 * HealthApiTestData and sessions by the session helper, then read back by a new DartSide. Several
 * tests then remove scopes from the same account to show that reads turn empty and writes stop.
 */
package com.lanretix.au_wellness

import app.fitness.parcel.FitSession
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.FitnessStore
import com.google.android.gms.fitness.data.DataPoint
import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Field
import com.google.android.gms.fitness.data.HealthDataTypes
import com.google.android.gms.fitness.data.HealthFields
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.lanretix.au_wellness.google.FitnessScopes
import dev.flutter.pigeon.Pigeon
import fitrequest.FitSessionInsertRequest
import java.time.OffsetDateTime
import java.util.concurrent.TimeUnit
import jp.co.omron.healthcare.omron_connect.VitalDataContentProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import timezone.TimeZones

@RunWith(RobolectricTestRunner::class)
class HealthApiTest {
    private val day = OffsetDateTime.of(2026, 12, 1, 0, 0, 0, 0, TimeZones.zone())
    private val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit builds a new instance for each test, so this sign-in, and the store clearing inside
     * it, runs before every test.
     */
    private val account: GoogleSignInAccount = DartSide.signIn()

    private fun insert(type: DataType, vararg points: Pair<OffsetDateTime, Map<Field, Float>>) =
        HealthApiTestData.insert(app, account, type, *points)

    /**
     * The identifier is the name joined with the start time; the sleep test expects it back as a
     * segment id.
     */
    private fun session(name: String, activity: String, start: OffsetDateTime, end: OffsetDateTime) =
        Fitness.getSessionsClient(app, account).insertSession(FitSessionInsertRequest.Builder().setSession(
            FitSession.Builder().setName(name).setIdentifier("$name-$start").setActivity(activity)
                .setStartTime(start.toEpochSecond(), TimeUnit.SECONDS).setEndTime(end.toEpochSecond(), TimeUnit.SECONDS).build()).build())

    /**
     * Reads the given number of days starting at day as one list; days without data give no entry,
     * as the calorie test shows with two entries for three days.
     */
    private fun DartSide.daily(method: String, days: Long = 3) =
        call("HealthHostApi", method, day.toString(), day.plusDays(days).toString()).single() as List<*>

    @Test
    fun dailyCaloriesAreSummedThenRounded() {
        // Day one sums to 300.7, which rounds to 301; rounding each reading first would give 300.
        // Day two's 50.5 rounds up to 51.
        insert(DataType.TYPE_CALORIES_EXPENDED, day.plusHours(9) to mapOf(Field.FIELD_CALORIES to 100.4f),
            day.plusHours(10) to mapOf(Field.FIELD_CALORIES to 200.3f), day.plusDays(1).plusHours(9) to mapOf(Field.FIELD_CALORIES to 50.5f))
        val days = DartSide().daily("getDailyCalories").map { it as Pigeon.Calories }
        assertEquals(listOf(301L, 51L), days.map { it.calories })
        // Each entry's date is the epoch millisecond at the start of its day.
        assertEquals(listOf(day, day.plusDays(1)).map { it.toInstant().toEpochMilli() }, days.map { it.date })
    }

    @Test
    fun workoutsAreGroupedByTheDeviceDayOfTheirEndNewestFirst() {
        val zone = java.util.TimeZone.getDefault()
        // Day grouping follows the default time zone, so the test sets it and restores it in
        // finally, leaving later tests in the same JVM with their own zone.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Tokyo"))
        try {
            val day = OffsetDateTime.of(2026, 12, 1, 0, 0, 0, 0, TimeZones.zone())
            session("morning run", "running", day.plusHours(6), day.plusHours(7))
            session("evening run", "running", day.plusDays(1).plusHours(18), day.plusDays(1).plusHours(19))
            // Both distance points end inside the 06:00 to 07:00 run and add to 2500 + 1500 =
            // 4000; the 320 calories end at 06:40, so they also belong to the morning run.
            insert(DataType.TYPE_DISTANCE_DELTA, day.plusHours(6).plusMinutes(30) to mapOf(Field.FIELD_DISTANCE to 2500f),
                day.plusHours(7) to mapOf(Field.FIELD_DISTANCE to 1500f))
            insert(DataType.TYPE_CALORIES_EXPENDED, day.plusHours(6).plusMinutes(40) to mapOf(Field.FIELD_CALORIES to 320f))
            val records = DartSide().call("HealthHostApi", "getDailyWorkouts", day.toString(), day.plusDays(3).toString())
                .single().let { it as List<*> }.map { it as Pigeon.WorkoutRecord }
            // The evening run's day comes first because records are newest first; it has no
            // distance points, hence 0.
            assertEquals(listOf(day.plusDays(1), day).map { it.toInstant().toEpochMilli() }, records.map { it.date })
            val morning = records[1].entries.single()
            assertEquals(listOf(320L, 4000L, Pigeon.PlatformWorkoutType.RUNNING), listOf(morning.calories, morning.distance, morning.type))
            assertEquals(0L, records[0].entries.single().distance)
        } finally {
            java.util.TimeZone.setDefault(zone)
        }
    }

    @Test
    fun errorsAnsweredToDartAreRecordedByCrashlytics() {
        DartSide.startProviders()
        // With no signed-in account the workout read fails, and the failure is answered to Dart as
        // an error reply.
        com.google.android.gms.auth.api.signin.GoogleSignIn.signedInAccount = null
        val reply = DartSide().call("HealthHostApi", "getDailyWorkouts", day.toString(), day.plusDays(1).toString())
        // The reply's first element must equal the last throwable recorded after startProviders
        // set Crashlytics up, and must also begin a log line under the app's tag.
        assertEquals(reply[0], FirebaseCrashlytics.getInstance().recorded.last().toString())
        assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("au_wellness").any { it.msg.startsWith(reply[0] as String) })
    }

    @Test
    fun bodyReadingsAreTaggedAsGoogleFitWhilePermitted() {
        insert(DataType.TYPE_WEIGHT, day.plusHours(7) to mapOf(Field.FIELD_WEIGHT to 61.5f))
        insert(DataType.TYPE_BODY_FAT_PERCENTAGE, day.plusHours(7) to mapOf(Field.FIELD_PERCENTAGE to 21f))
        insert(HealthDataTypes.TYPE_BLOOD_PRESSURE, day.plusHours(7) to
            mapOf(HealthFields.FIELD_BLOOD_PRESSURE_SYSTOLIC to 120f, HealthFields.FIELD_BLOOD_PRESSURE_DIASTOLIC to 80f))
        val dart = DartSide()
        val mass = dart.daily("getDailyBodyMass").single() as Pigeon.BodyMass
        // The data source is the package name of HealthApiTestData's source.
        assertEquals(listOf(61.5, Pigeon.RecordingPlatform.GOOGLE_FIT, "com.example.scale"), listOf(mass.weight, mass.platform, mass.dataSource))
        assertEquals(21.0, (dart.daily("getDailyBodyFatPercentage").single() as Pigeon.BodyFat).percentage, 0.0)
        val pressure = dart.daily("getDailyBloodPressure").single() as Pigeon.BloodPressure
        assertEquals(listOf(120.0, 80.0), listOf(pressure.systolic, pressure.diastolic))

        // Dropping the read scopes must make the same reads answer empty lists rather than errors.
        account.grantedScopes -= listOf(FitnessScopes.getBodyReadScope(), FitnessScopes.getBloodPressureReadScope())
        assertTrue(dart.daily("getDailyBodyMass").isEmpty() && dart.daily("getDailyBloodPressure").isEmpty())
    }

    @Test
    fun sleepCountsForTheNextDayFrom18AndListsInBedThenStages() {
        // This session ends at 06:00 the next day and counts for that day. The 13:00 to 19:00
        // session ends after 18:00, so it counts for the day after, which gives the dates day+1
        // and day+2.
        session("sleep", "sleep", day.plusHours(22), day.plusDays(1).plusHours(6))
        insert(DataType.TYPE_SLEEP_SEGMENT, day.plusDays(1).plusHours(1) to mapOf(Field.FIELD_SLEEP_SEGMENT_TYPE to 4f),
            day.plusDays(1).plusHours(3) to mapOf(Field.FIELD_SLEEP_SEGMENT_TYPE to 5f),
            day.plusDays(1).plusHours(5) to mapOf(Field.FIELD_SLEEP_SEGMENT_TYPE to 9f))
        session("sleep", "sleep", day.plusDays(1).plusHours(13), day.plusDays(1).plusHours(19))
        val days = DartSide().daily("getDailySleepAnalysis").map { it as Pigeon.SleepSession }
        assertEquals(listOf(day.plusDays(1), day.plusDays(2)).map { it.toInstant().toEpochMilli() }, days.map { it.date })
        assertEquals(listOf(Pigeon.PlatformSleepStage.IN_BED, Pigeon.PlatformSleepStage.ASLEEP_CORE, Pigeon.PlatformSleepStage.ASLEEP_DEEP),
            days[0].segments.map { it.stage })
        // The in-bed entry takes the session's identifier, its name joined with its start.
        assertEquals("sleep-${day.plusHours(22)}", days[0].segments[0].id)
    }

    @Test
    fun omronReadingsComeFromTheOmronConnectApp() {
        val dart = DartSide()
        // Before the content provider is registered, the check answers false.
        assertEquals(listOf(false), dart.call("HealthHostApi", "isAuthorizedNow"))
        Robolectric.setupContentProvider(VitalDataContentProvider::class.java, VitalDataContentProvider.AUTHORITY)
        VitalDataContentProvider.activationResult = "0"
        VitalDataContentProvider.devices.clear()
        // An activation result of "0" with no devices listed counts as authorized.
        assertEquals(listOf(true), dart.call("HealthHostApi", "isAuthorizedNow"))
        val at = day.plusHours(7).toInstant().toEpochMilli()
        VitalDataContentProvider.data.clear()
        // Three vitals share one time and a fourth comes a minute later; the reads expect one body
        // mass, one pressure of 118 over 76, and no body-fat reading.
        VitalDataContentProvider.data += listOf(VitalDataContentProvider.vital(257, at, 6150, -2),
            VitalDataContentProvider.vital(1, at, 118, 0), VitalDataContentProvider.vital(2, at, 76, 0),
            VitalDataContentProvider.vital(1, at + 60_000, 125, 0))
        val mass = dart.daily("getOmronBodyMasses").single() as Pigeon.BodyMass
        assertEquals(listOf(61.5, Pigeon.RecordingPlatform.OMRON), listOf(mass.weight, mass.platform))
        val pressure = dart.daily("getOmronBloodPressures").single() as Pigeon.BloodPressure
        assertEquals(listOf(118.0, 76.0, Pigeon.RecordingPlatform.OMRON), listOf(pressure.systolic, pressure.diastolic, pressure.platform))
        assertTrue(dart.daily("getOmronBodyFatPercentages").isEmpty())

        // A different activation result turns the check false, and the readers then answer empty.
        VitalDataContentProvider.activationResult = "500"
        assertEquals(listOf(false), dart.call("HealthHostApi", "isAuthorizedNow"))
        assertTrue(dart.daily("getOmronBodyMasses").isEmpty())
    }

    @Test
    fun heightIsInsertedInMetresWhenConnected() {
        val dart = DartSide()
        // The height is given in centimetres, so 172.0 must be stored as 1.72 m.
        assertEquals(listOf(null), dart.call("HealthHostApi", "notifyHeightChanged", 172.0))
        val height = FitnessStore.of(account).dataPoints.single { it.dataType == DataType.TYPE_HEIGHT }
        assertEquals(1.72f, height.getValue(Field.FIELD_HEIGHT).asFloat(), 1e-6f)
        // Without the write scope the call still succeeds with a null result, but no second height
        // point is written.
        account.grantedScopes -= FitnessScopes.getBodyWriteScope()
        assertEquals(listOf(null), dart.call("HealthHostApi", "notifyHeightChanged", 180.0))
        assertEquals(1, FitnessStore.of(account).dataPoints.count { it.dataType == DataType.TYPE_HEIGHT })
    }

    @Test
    fun emptyListsCompletionAndFinish() {
        val dart = DartSide()
        // The arguments are not dates, yet both methods answer an empty list rather than an error.
        assertEquals(listOf(emptyList<Any>()), dart.call("HealthHostApi", "getEmptyDailyRecords", "a", "b"))
        assertEquals(listOf(emptyList<Any>()), dart.call("HealthHostApi", "getEmptyDailyEntries", "a", "b"))
        assertEquals(listOf(null), dart.call("AppHostApi", "signalCompletion"))
        dart.call("AppHostApi", "finish")
        // finish must leave the activity finishing.
        assertTrue(dart.activity.isFinishing)
    }
}

/** Readings as a device would record them in Google Fit, each ending at its time. */
object HealthApiTestData {
    /**
     * Each point spans the minute before its time and carries every field in its map; the source's
     * package is what the body reads report as their data source.
     */
    fun insert(app: android.content.Context, account: GoogleSignInAccount, type: DataType, vararg points: Pair<OffsetDateTime, Map<Field, Float>>) {
        val source = DataSource.Builder().setAppPackageName("com.example.scale").setDataType(type).build()
        val set = DataSet.builder(source)
        points.forEach { (time, values) ->
            val point = DataPoint.builder(source).setTimeInterval(time.toEpochSecond() - 60, time.toEpochSecond(), TimeUnit.SECONDS)
            values.forEach { (field, value) -> point.setField(field, value) }
            set.add(point.build())
        }
        Fitness.getHistoryClient(app, account).insertData(set.build())
    }
}
