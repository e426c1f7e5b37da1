// Stand-in for Google Fit's session read request: sessions overlapping a time interval (sleep
// sessions only when asked for), with the data of the listed types inside each.
package fitrequest

import com.google.android.gms.fitness.data.DataType
import java.util.concurrent.TimeUnit

class FitSessionReadRequest private constructor(
    val startMillis: Long,
    val endMillis: Long,
    val dataTypes: List<DataType>,
    val includeSleep: Boolean,
) {
    class Builder {
        private var start = 0L
        private var end = 0L
        private val types = ArrayList<DataType>()
        private var sleep = false

        fun setTimeInterval(start: Long, end: Long, unit: TimeUnit) = apply {
            this.start = unit.toMillis(start)
            this.end = unit.toMillis(end)
        }

        fun read(dataType: DataType) = apply { types += dataType }

        fun includeSleep() = apply { sleep = true }

        /** Every app's sessions are read here: there is no other app's data to leave out. */
        fun fromAllApps() = this

        /** Everything is held locally here. */
        fun includeServerData() = this

        fun build(): FitSessionReadRequest {
            require(start in 1..end) { "Invalid time interval" }
            return FitSessionReadRequest(start, end, types.toList(), sleep)
        }
    }
}
