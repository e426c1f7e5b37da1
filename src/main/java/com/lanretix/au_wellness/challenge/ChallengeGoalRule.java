package com.lanretix.au_wellness.challenge;

import com.lanretix.au_wellness.model.WorkoutSessionData;

/**
 * ゴールの達成をチェックするルールを定義します。
 */
public interface ChallengeGoalRule {
    /**
     * ゴールを返します。
     * @return ゴール
     */
    Goal getGoal();

    /**
     * ゴールが達成されたかをチェックします。
     * @param workoutSessionData ワークアウトのセッションデータ
     * @return true - ゴール達成した場合、 false - ゴール達成していない場合
     */
    Boolean isGoalReached(WorkoutSessionData workoutSessionData);
}
