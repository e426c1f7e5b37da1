// Stand-in for Google Fit's DataType.
package com.google.android.gms.fitness.data

/**
 * Unlike Google Fit's DataType, it holds no fields and compares by identity, not by name.
 */
class DataType internal constructor(val name: String) {
    override fun toString() = name

    companion object {
        @JvmField val TYPE_STEP_COUNT_DELTA = DataType("com.google.step_count.delta")
        @JvmField val TYPE_CALORIES_EXPENDED = DataType("com.google.calories.expended")
        @JvmField val TYPE_DISTANCE_DELTA = DataType("com.google.distance.delta")
        @JvmField val TYPE_WEIGHT = DataType("com.google.weight")
        @JvmField val TYPE_BODY_FAT_PERCENTAGE = DataType("com.google.body.fat.percentage")
        @JvmField val TYPE_HEIGHT = DataType("com.google.height")
        @JvmField val TYPE_SLEEP_SEGMENT = DataType("com.google.sleep.segment")
    }
}
