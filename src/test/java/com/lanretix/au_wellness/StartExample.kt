/*
 * Writes four sensor step readings over three days and prints the daily sums the host returns:
 * 5000, 6400 and 2500.
 */
package com.lanretix.au_wellness

import dev.flutter.pigeon.Pigeon
import java.time.Instant
import java.time.OffsetDateTime
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import timezone.TimeZones

/**
 * The README's start example, not a test: Surefire runs it only when named. Android (Robolectric)
 * starts App and MainActivity from the manifest; this plays the Dart side and the user.
 */
@RunWith(RobolectricTestRunner::class)
class StartExample {
    @Test
    fun getDailySteps() {
        val account = DartSide.signIn()
        val day = OffsetDateTime.of(2026, 12, 1, 0, 0, 0, 0, TimeZones.zone())
        // Each point ends at its hour, so 3200 and 1800 share the first day.
        DartSide.insertSteps(account, day.plusHours(9) to 3200, day.plusHours(18) to 1800,
            day.plusDays(1).plusHours(12) to 6400, day.plusDays(2).plusHours(8) to 2500)
        // Full offset timestamps, in the form the host parses; a bare date would come back as an
        // error.
        val from = day.toString()
        val to = day.plusDays(3).toString()
        println("Dart side -> getDailySteps($from, $to)")
        val reply = DartSide().call("HealthHostApi", "getDailySteps", from, to)
        (reply.single() as List<*>).forEach {
            val steps = it as Pigeon.Steps
            // Each date is an epoch millisecond, printed as a local date at day's offset.
            println("  ${Instant.ofEpochMilli(steps.date).atOffset(day.offset).toLocalDate()}: ${steps.steps} steps")
        }
    }
}
