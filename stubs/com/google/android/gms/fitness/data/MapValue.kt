// Stand-in for Google Fit's map value: a number and its format.
package com.google.android.gms.fitness.data

class MapValue(val value: Float, val format: Int)
