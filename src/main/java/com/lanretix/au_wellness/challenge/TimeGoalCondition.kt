/*
 * Checks a time goal by comparing the whole minutes from session start to current time with the
 * goal's minutes.
 */
package com.lanretix.au_wellness.challenge

import com.lanretix.au_wellness.model.WorkoutSessionData
import java.time.Duration

// 運動目標の設定が時間の場合に開始時間から現在の時間までで目標時間に到達できたか否かを判定するクラス
class TimeGoalCondition(private val goal: Goal.TimeGoal) : ChallengeGoalRule {
    override fun getGoal() = goal

    override fun isGoalReached(data: WorkoutSessionData): Boolean {
        // A missing start or current time throws IllegalStateException.
        val startTime = checkNotNull(data.startTime)
        val currentTime = checkNotNull(data.currentTime)
        // Truncates, so 9 min 59 s gives 9, which falls short of a 10-minute goal.
        val totalMinutes = Duration.between(startTime, currentTime).toMinutes()
        // 運動時間が目標時間以上になったらtrueとする
        return totalMinutes >= goal.minutes
    }
}
