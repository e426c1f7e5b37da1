// Stand-in for Google Fit's parcelled field value (shrunk name): its format and number.
package com.google.android.gms.fitness.data

import android.os.Parcel
import android.os.Parcelable

class a_2(val format: Int, val value: Float) {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<a_2> {
            override fun createFromParcel(parcel: Parcel) = a_2(parcel.readInt(), parcel.readFloat())

            override fun newArray(size: Int) = arrayOfNulls<a_2>(size)
        }
    }
}
