/*
 * Serializable record of one activity interval: a time range plus optional steps, distance,
 * calories, heart rate and body measurements. Only distance and calories can be read from outside.
 */
package com.lanretix.au_wellness.model

import app.health.model.BloodPressure
import app.health.model.BodyFatPercentage
import app.health.model.BodyMass
import java.io.Serializable
import java.time.OffsetDateTime

data class PrivateActivity private constructor(
    private val startDateTime: OffsetDateTime,
    private val endDateTime: OffsetDateTime,
    private val step: Int?,
    val distance: Float?,
    val calories: Float?,
    private val heartRate: Double?,
    private val bodyMass: BodyMass?,
    private val bodyFatPercentage: BodyFatPercentage?,
    private val bloodPressure: BloodPressure?,
) : Serializable {

    /**
     * Public entry point for callers that know only the time range, distance and calories; every
     * other field is set to null.
     */
    constructor(
        startDateTime: OffsetDateTime,
        endDateTime: OffsetDateTime,
        distance: Float?,
        calories: Float?,
    ) : this(startDateTime, endDateTime, null, distance, calories, null, null, null, null)

    companion object {
        // Fixed id for Java serialization; changing it makes instances serialized earlier fail to
        // deserialize.
        private const val serialVersionUID = 2L
    }
}
