/*
 * Checks the daily-step path end to end. Steps are written through DartSide and read back over the
 * Pigeon channel as one Steps entry per day. Bad input and missing permission come back inside the
 * reply rather than as thrown exceptions. The last test calls FitHistoryClientImpl directly, with
 * an inline dispatcher and a fixed clock.
 */
package com.lanretix.au_wellness

import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.data.DataPoint
import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Field
import com.lanretix.au_wellness.google.FitHistoryClientImpl
import com.lanretix.au_wellness.google.GoogleSignInClientWrapperImpl
import dev.flutter.pigeon.Pigeon
import java.time.OffsetDateTime
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import timezone.TimeZones

@RunWith(RobolectricTestRunner::class)
class DailyStepsTest {
    /**
     * Start of the first day in the zone TimeZones gives; every reading is placed by adding hours
     * or days to it.
     */
    private val day = OffsetDateTime.of(2026, 12, 1, 0, 0, 0, 0, TimeZones.zone())

    @Test
    fun stepsOfThreeDaysGiveThreeDailySums() {
        val account = DartSide.signIn()
        // Each point ends at its time, so 100 and 50 fall on the first day, 300 on the second, and
        // 40 and 2 on the third, giving 150, 300 and 42.
        DartSide.insertSteps(account,
            day.plusHours(8) to 100, day.plusHours(20) to 50,
            day.plusDays(1).plusHours(9) to 300,
            day.plusDays(2).plusHours(7) to 40, day.plusDays(2).plusHours(12) to 2)
        val reply = DartSide().call("HealthHostApi", "getDailySteps", day.toString(), day.plusDays(3).toString())
        assertEquals(listOf(150L, 300L, 42L), (reply.single() as List<*>).map { (it as Pigeon.Steps).steps })
    }

    @Test
    fun badDateOrMissingPermissionGiveNoSteps() {
        val account = DartSide.signIn()
        DartSide.insertSteps(account, day.plusHours(8) to 100)
        val dart = DartSide()
        // The first argument is a bare date with no time or offset, so parsing fails and the reply
        // is the three-part error [class, message, trace] instead of a result.
        val error = dart.call("HealthHostApi", "getDailySteps", "2026-12-01", day.plusDays(1).toString())
        assertTrue(error.size == 3 && error[1] == "DateTimeParseException")

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.ACTIVITY_RECOGNITION)
        // With the permission denied the call still succeeds, and its result is one empty list.
        assertEquals(listOf(emptyList<Any>()), dart.call("HealthHostApi", "getDailySteps", day.toString(), day.plusDays(1).toString()))
    }

    @Test
    fun fetchReadsNothingForAnEmptyRangeAndDropsUserEnteredSteps() {
        val account = DartSide.signIn()
        val app = RuntimeEnvironment.getApplication() as App
        fun userInput(type: DataType, field: Field, value: Float) {
            // Points from this source and stream count as typed in by the user: the steps from it
            // must be dropped, while its weight is kept.
            val source = DataSource.Builder().setAppPackageName("com.google.android.apps.fitness")
                .setDataType(type).setStreamName("user_input").build()
            val time = day.plusHours(10).toEpochSecond()
            Fitness.getHistoryClient(app, account).insertData(DataSet.builder(source)
                .add(DataPoint.builder(source).setField(field, value).setTimeInterval(time, time, TimeUnit.SECONDS).build())
                .build())
        }
        userInput(DataType.TYPE_STEP_COUNT_DELTA, Field.FIELD_STEPS, 500f)
        userInput(DataType.TYPE_WEIGHT, Field.FIELD_WEIGHT, 60f)
        DartSide.insertSteps(account, day.plusHours(11) to 7)
        // Unconfined runs the client's coroutines inline inside runBlocking, and the lambda fixes
        // its clock at day.
        val client = FitHistoryClientImpl(GoogleSignInClientWrapperImpl(app, Dispatchers.Unconfined), { day }, Dispatchers.Unconfined)
        val types = listOf(DataType.TYPE_STEP_COUNT_DELTA, DataType.TYPE_WEIGHT)
        val points = runBlocking { client.fetch(day, day.plusDays(2), types).toList() }
        // Only the sensor's 7 steps may stand beside the 60 weight; the user's 500 steps must not
        // appear.
        assertEquals(mapOf(DataType.TYPE_STEP_COUNT_DELTA to 7f, DataType.TYPE_WEIGHT to 60f),
            points.associate { it.dataType to it.getValue(if (it.dataType == DataType.TYPE_WEIGHT) Field.FIELD_WEIGHT else Field.FIELD_STEPS).asFloat() })
        // Equal start and end make an empty range, which must read nothing.
        assertTrue(runBlocking { client.fetch(day, day, types).toList() }.isEmpty())
    }
}
