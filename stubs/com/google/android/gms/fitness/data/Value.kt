// Stand-in for Google Fit's Value: a number held by a data point's field.
package com.google.android.gms.fitness.data

class Value(private val number: Number) {
    /**
     * Any number converts here, while Google Fit's Value throws unless its format is float.
     */
    fun asFloat(): Float = number.toFloat()

    fun asInt(): Int = number.toInt()

    override fun toString() = number.toString()
}
