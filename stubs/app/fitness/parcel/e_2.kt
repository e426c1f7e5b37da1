// Stand-in for Google Fit's health fields under a shrunk name: systolic (a) and diastolic (e).
package app.fitness.parcel

import com.google.android.gms.fitness.data.Field

object e_2 {
    @JvmField val a = Field.FIELD_BLOOD_PRESSURE_SYSTOLIC
    @JvmField val e = Field.FIELD_BLOOD_PRESSURE_DIASTOLIC
}
