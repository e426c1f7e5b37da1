// Stand-in for Google Fit's Session under the name the code uses: an identified span of an
// activity, kept in milliseconds.
package app.fitness.parcel

import android.os.Parcel
import android.os.Parcelable
import java.util.concurrent.TimeUnit

/**
 * Unlike Google Fit's Session, it does not implement Parcelable.
 */
class FitSession private constructor(
    val identifier: String,
    val name: String?,
    val activity: String,
    val packageName: String?,
    private val startMillis: Long,
    private val endMillis: Long,
) {
    fun getStartTime(unit: TimeUnit): Long = unit.convert(startMillis, TimeUnit.MILLISECONDS)

    fun getEndTime(unit: TimeUnit): Long = unit.convert(endMillis, TimeUnit.MILLISECONDS)

    class Builder {
        private var identifier: String? = null
        private var name: String? = null
        private var activity = "unknown"
        private var packageName: String? = null
        private var start = 0L
        private var end = 0L

        fun setIdentifier(identifier: String) = apply { this.identifier = identifier }

        fun setName(name: String) = apply { this.name = name }

        fun setActivity(activity: String) = apply { this.activity = activity }

        fun setAppPackageName(packageName: String) = apply { this.packageName = packageName }

        fun setStartTime(time: Long, unit: TimeUnit) = apply { start = unit.toMillis(time) }

        fun setEndTime(time: Long, unit: TimeUnit) = apply { end = unit.toMillis(time) }

        fun build(): FitSession {
            // Google Fit allows an end time of zero for an ongoing session but not an end equal to
            // the start; this check does the reverse.
            require(start > 0 && end >= start) { "Invalid session times" }
            return FitSession(identifier ?: java.util.UUID.randomUUID().toString(), name, activity, packageName, start, end)
        }
    }

    companion object {
        /** Reads a session written as identifier, name, activity, package, start and end. */
        @JvmField
        val CREATOR = object : Parcelable.Creator<FitSession> {
            override fun createFromParcel(parcel: Parcel) = FitSession(
                parcel.readString()!!, parcel.readString(), parcel.readString()!!, parcel.readString(),
                parcel.readLong(), parcel.readLong(),
            )

            override fun newArray(size: Int) = arrayOfNulls<FitSession>(size)
        }
    }
}
