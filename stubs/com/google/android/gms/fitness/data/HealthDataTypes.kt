// Stand-in for Google Fit's health data types.
package com.google.android.gms.fitness.data

object HealthDataTypes {
    @JvmField val TYPE_BLOOD_PRESSURE = DataType("com.google.blood_pressure")
}
