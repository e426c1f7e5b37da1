// Stand-in for Google Fit's Field: a named value of a data type.
package com.google.android.gms.fitness.data

class Field internal constructor(val name: String) {
    override fun toString() = name

    companion object {
        @JvmField val FIELD_STEPS = Field("steps")
        @JvmField val FIELD_CALORIES = Field("calories")
        @JvmField val FIELD_DISTANCE = Field("distance")
        @JvmField val FIELD_WEIGHT = Field("weight")
        @JvmField val FIELD_PERCENTAGE = Field("percentage")
        @JvmField val FIELD_HEIGHT = Field("height")
        @JvmField val FIELD_SLEEP_SEGMENT_TYPE = Field("sleep_segment_type")
    }
}
