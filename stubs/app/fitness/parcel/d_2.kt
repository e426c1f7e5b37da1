// Stand-in for Google Fit's health data types under a shrunk name.
package app.fitness.parcel

import com.google.android.gms.fitness.data.HealthDataTypes

object d_2 {
    @JvmField val a = HealthDataTypes.TYPE_BLOOD_PRESSURE
}
