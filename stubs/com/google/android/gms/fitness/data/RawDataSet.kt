// Stand-in for Google Fit's raw data set: a data source index and its raw points.
package com.google.android.gms.fitness.data

import android.os.Parcel
import android.os.Parcelable

class RawDataSet(val dataSourceIndex: Int, val points: List<RawDataPoint>) {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RawDataSet> {
            // Reads only the source index and leaves the points empty, unlike Google Fit's
            // creator.
            override fun createFromParcel(parcel: Parcel) = RawDataSet(parcel.readInt(), emptyList())

            override fun newArray(size: Int) = arrayOfNulls<RawDataSet>(size)
        }
    }
}
