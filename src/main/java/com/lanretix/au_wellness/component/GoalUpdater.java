/*
 * Single-method interface for receiving a replacement Goal.
 */
package com.lanretix.au_wellness.component;

import com.lanretix.au_wellness.challenge.Goal;

/**
 * Goalの更新のためのインターフェイスです。
 */
public interface GoalUpdater {
     void updateGoal(Goal goal);
}
