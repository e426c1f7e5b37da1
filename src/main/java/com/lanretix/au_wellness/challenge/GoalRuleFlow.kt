/*
 * Maps each upstream goal to the rule that judges it. Distance and time goals get their own
 * condition objects, any other goal becomes NoChallenge, and a null goal passes through as null.
 */
package com.lanretix.au_wellness.challenge

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import logging.Logger

class GoalRuleFlow(
    private val upstream: Flow<Goal?>,
) : Flow<ChallengeGoalRule?> {

    override suspend fun collect(collector: FlowCollector<ChallengeGoalRule?>) {
        upstream.collect { collector.emit(it?.goalRule()) }
    }

    private fun Goal.goalRule(): ChallengeGoalRule {
        Logger.log("ゴールを設定($this)")
        return when (this) {
            is Goal.DistanceGoal -> DistanceGoalCondition(this)
            is Goal.TimeGoal -> TimeGoalCondition(this)
            else -> NoChallenge.INSTANCE
        }
    }

}
