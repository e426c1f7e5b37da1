/*
 * Each object pairs a Google Fit data type with a converter that turns a FitDataPointMapper into
 * one model value, or null when it cannot. A caller can query by dataType and map every returned
 * point with the same request.
 */
package com.lanretix.au_wellness.repository

import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.HealthDataTypes
import com.lanretix.au_wellness.google.FitDataPointMapper
import app.health.model.BloodPressure
import app.health.model.BodyFatPercentage
import app.health.model.BodyMass
import app.health.model.Calories
import app.health.model.Step

sealed class ActivityRequest<Response>(
    val dataType: DataType,
    val converter: (FitDataPointMapper) -> Response?,
) {
    object StepType : ActivityRequest<Step>(DataType.TYPE_STEP_COUNT_DELTA, { it.toStepCount() })
    object CaloriesType : ActivityRequest<Calories>(DataType.TYPE_CALORIES_EXPENDED, { it.toCalories() })
    object BodyMassType : ActivityRequest<BodyMass>(DataType.TYPE_WEIGHT, { it.toWeight() })
    object BodyFatPercentageType : ActivityRequest<BodyFatPercentage>(DataType.TYPE_BODY_FAT_PERCENTAGE, { it.toBodyFatPercentage() })
    /**
     * Only blood pressure takes its type from HealthDataTypes rather than DataType.
     */
    object BloodPressureType : ActivityRequest<BloodPressure>(HealthDataTypes.TYPE_BLOOD_PRESSURE, { it.toBloodPressure() })
}
