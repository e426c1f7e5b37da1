/*
 * Serializable state of one workout session, keyed by id, with an optional name, activity, times
 * and goal, a reached flag, and a state that starts as RUNNING.
 */
package com.lanretix.au_wellness.model

import com.lanretix.au_wellness.challenge.Goal
import java.io.Serializable
import java.time.OffsetDateTime

data class WorkoutSession(
    val id: String,
    val name: String? = null,
    val description: String? = null,
    val activity: Activity? = null,
    val startTime: OffsetDateTime? = null,
    val endTime: OffsetDateTime? = null,
    val goal: Goal? = null,
    val reached: Boolean = false,
    val status: WorkoutState = WorkoutState.RUNNING
) : Serializable {
    companion object {
        /**
         * Instances serialized under a different id fail to deserialize.
         */
        private const val serialVersionUID = 3L
    }

    enum class WorkoutState {
        RUNNING, STOPPED
    }

    /**
     * Each activity pairs its enum constant with a lowercase string value.
     */
    enum class Activity(val value: String) {
        UNKNOWN("unknown"), RUNNING("running")
    }
}
