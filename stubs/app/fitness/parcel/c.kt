// Stand-in for Google Fit's fields under shrunk names.
package app.fitness.parcel

import com.google.android.gms.fitness.data.Field

object c {
    @JvmField val t = Field.FIELD_STEPS
    @JvmField val H = Field.FIELD_CALORIES
    @JvmField val A = Field.FIELD_DISTANCE
    @JvmField val C = Field.FIELD_WEIGHT
    @JvmField val D = Field.FIELD_PERCENTAGE
    @JvmField val s = Field.FIELD_SLEEP_SEGMENT_TYPE
}
