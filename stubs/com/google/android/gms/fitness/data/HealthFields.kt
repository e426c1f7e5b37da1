// Stand-in for Google Fit's health fields.
package com.google.android.gms.fitness.data

object HealthFields {
    @JvmField val FIELD_BLOOD_PRESSURE_SYSTOLIC = Field("blood_pressure_systolic")
    @JvmField val FIELD_BLOOD_PRESSURE_DIASTOLIC = Field("blood_pressure_diastolic")
}
