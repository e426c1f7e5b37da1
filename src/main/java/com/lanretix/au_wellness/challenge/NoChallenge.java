/*
 * Singleton null-object rule for when no challenge applies: its goal is always
 * Goal.UnsetGoal.INSTANCE, and it reports false for any session data, null included.
 */
package com.lanretix.au_wellness.challenge;

import com.lanretix.au_wellness.model.WorkoutSessionData;

/**
 * チャレンジ無しをあらわします。Singletonとして扱われます。
 * ゴールは常にUnsetGoalです。
 */
public final class NoChallenge implements ChallengeGoalRule  {
    public static final NoChallenge INSTANCE = new NoChallenge();
    private NoChallenge() {}

    @Override
    public final Goal getGoal() {
        return Goal.UnsetGoal.INSTANCE;
    }

    /**
     * 常にFalseを返します。
     * @param workoutSessionData ワークアウトのセッションデータ
     * @return false
     */
    @Override
    public final Boolean isGoalReached(WorkoutSessionData workoutSessionData) {
        return false;
    }
}
