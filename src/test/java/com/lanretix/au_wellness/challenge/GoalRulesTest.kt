/*
 * Tests the goal conditions against data(), which spans start to start plus the given seconds with
 * one activity of the given meters and calories. Also tests GoalRuleFlow's mapping of each Goal to
 * its condition and the goal descriptions.
 */
package com.lanretix.au_wellness.challenge

import com.lanretix.au_wellness.model.PrivateActivity
import com.lanretix.au_wellness.model.WorkoutSessionData
import java.time.OffsetDateTime
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GoalRulesTest {
    private val start = OffsetDateTime.parse("2026-12-01T10:00:00Z")

    private fun data(seconds: Long, meters: Float = 0f, calories: Float = 0f) = WorkoutSessionData(start, start.plusSeconds(seconds),
        listOf(PrivateActivity(start, start.plusSeconds(seconds), meters, calories)))

    @Test
    fun timeGoalCountsWholeMinutes() {
        val rule = TimeGoalCondition(Goal.TimeGoal(2))
        // The time goal counts whole minutes, so 119 s misses the two-minute goal and 120 s
        // reaches it.
        assertFalse(rule.isGoalReached(data(119)))
        assertTrue(rule.isGoalReached(data(120)))
    }

    @Test
    fun distanceGoalIsReachedByDistanceNotCalories() {
        val goal = Goal.DistanceGoal(300)
        // No amount of calories counts toward distance: 299 m misses 300 and 300 m reaches it.
        assertFalse(DistanceGoalCondition(goal).isGoalReached(data(60, meters = 299f, calories = 500f)))
        assertTrue(DistanceGoalCondition(goal).isGoalReached(data(60, meters = 300f)))
    }

    @Test
    fun goalsMapToTheirRulesAndDescribeThemselves() {
        val rules = runBlocking {
            // A null goal maps to a null rule, and UnsetGoal maps to NoChallenge, which is never
            // reached even at 6000 s and 9999 m.
            GoalRuleFlow(flowOf(Goal.DistanceGoal(1), Goal.TimeGoal(1), Goal.UnsetGoal, null)).toList()
        }
        assertEquals(listOf(DistanceGoalCondition::class.java, TimeGoalCondition::class.java, NoChallenge::class.java, null),
            rules.map { it?.javaClass })
        assertFalse(NoChallenge.INSTANCE.isGoalReached(data(6000, 9999f, 9999f)))
        val context = RuntimeEnvironment.getApplication()
        // 5000 m is shown in km with two decimals.
        assertEquals("5.00 km 走りました", Goal.DistanceGoal(5000).getDescription(context))
        assertEquals("30 分 走りました", Goal.TimeGoal(30).getDescription(context))
        // UnsetGoal has no description; the call fails.
        assertTrue(runCatching { Goal.UnsetGoal.getDescription(context) }.isFailure)
    }
}
