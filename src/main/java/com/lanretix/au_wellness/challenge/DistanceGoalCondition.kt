/*
 * Checks a distance goal: it counts as reached once the session's total distance equals or exceeds
 * the goal's meters.
 */
package com.lanretix.au_wellness.challenge

import com.lanretix.au_wellness.model.WorkoutSessionData

// 運動目標の設定が距離の場合にその距離に到達できたか否かを判定するクラス
class DistanceGoalCondition(private val goal: Goal.DistanceGoal) :
    ChallengeGoalRule {
    override fun getGoal() = goal

    override fun isGoalReached(data: WorkoutSessionData) =
        // 目標値以上になったらtrueとする
        data.totalDistance >= goal.meters
}
