// Stand-in for Google Fit's health data types under a shrunk name.
package t1

import com.google.android.gms.fitness.data.HealthDataTypes

object d_2 {
    @JvmField val a = HealthDataTypes.TYPE_BLOOD_PRESSURE
}
