/*
 * Models a challenge's target as a closed set of serializable goals, each of which builds display
 * text from a string resource. UnsetGoal keeps a single instance through deserialization by way of
 * readResolve and throws if asked for a description, so callers must handle it first. DistanceGoal
 * is a plain class, so two instances with equal meters are not equal, while TimeGoal compares by
 * value.
 */
package com.lanretix.au_wellness.challenge

import android.content.Context

import com.lanretix.au_wellness.R

import java.io.Serializable

/**
 * チャレンジの到達目標を表すインターフェース. すべての子クラスが [Serializable] でなければならないように.
 */
sealed interface Goal : Serializable {
    /**
     * 目標を表す文章を作成する.
     * @param context [android.content.res.Resources]を取得するために利用する
     * @return チャレンジの到達目標情報
     */
    fun getDescription(context: Context): String

    /**
     * 到達目標が未設定の場合に利用する
     */
    object UnsetGoal : Goal {
        @Suppress("UNUSED")
        private fun readResolve(): Any = UnsetGoal

        /**
         * error throws IllegalStateException.
         */
        override fun getDescription(context: Context): String = error("到達不能")

        private const val serialVersionUID: Long = 3
    }

    /**
     * 歩く距離ベースのチャレンジ向けの目標
     * @param meters 目標とするメートル
     */
    class DistanceGoal(val meters: Long) : Goal {
        override fun getDescription(context: Context): String {
            // Meters are shown as kilometres, so 2500 gives 2.5.
            return context.getString(R.string.goal_message_distance, meters.toDouble() / 1000)
        }

        private companion object {
            /**
             * All three goal types use serialVersionUID 3; changing it makes stored goals
             * unreadable.
             */
            private const val serialVersionUID: Long = 3
        }
    }

    /**
     * アクティブ時間ベースのチャレンジ向けの目標
     * @param minutes 目標とする分
     */
    data class TimeGoal(val minutes: Long) : Goal {
        override fun getDescription(context: Context): String {
            return context.getString(R.string.goal_message_time, minutes)
        }

        override fun toString(): String = "TimeGoal(minutes=$minutes)"

        private companion object {
            private const val serialVersionUID: Long = 3
        }
    }
}
