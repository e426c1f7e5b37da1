// Stand-in for the Omron Connect app's vital data content provider (another app on the phone):
// serves its version, the activation result, the devices and the vital data rows from tables that
// whoever plays the phone (a test or the example) fills. Data rows are selected by index ids (the
// second selection argument, comma separated) and an end date within [third, fourth] argument.
package jp.co.omron.healthcare.omron_connect

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri

class VitalDataContentProvider : ContentProvider() {
    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor? =
        when (uri.lastPathSegment) {
            "version" -> cursor(listOf(mapOf("version_result" to version)))
            "activate" -> cursor(listOf(mapOf("result" to activationResult)))
            "device" -> cursor(devices)
            "data" -> {
                val indexIds = args!![1]!!.split(",")
                val range = args[2]!!.toLong()..args[3]!!.toLong()
                cursor(data.filter { it["IndexId"] in indexIds && it.getValue("EndDate").toLong() in range })
            }
            else -> null
        }

    private fun cursor(rows: List<Map<String, String>>): Cursor {
        val columns = rows.flatMap { it.keys }.distinct().ifEmpty { listOf("_id") }
        return MatrixCursor(columns.toTypedArray()).apply { rows.forEach { row -> addRow(columns.map { row[it] }) } }
    }

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

    companion object {
        const val AUTHORITY = "jp.co.omron.healthcare.omron_connect.vitaldatacontentprovider"

        @JvmStatic var version = "1"
        @JvmStatic var activationResult = "0"
        @JvmStatic val devices = ArrayList<Map<String, String>>()
        @JvmStatic val data = ArrayList<Map<String, String>>()

        /** A device row of the given serial, listed (data id 0) as the app lists its devices. */
        @JvmStatic
        fun device(serialId: String) = mapOf(
            "EquipmentId" to "1", "SerialId" to serialId, "UserId" to "1", "DataId" to "0",
            "DataValue" to "1", "DeviceModel" to "HBF-000", "DeleteFlag" to "0",
        )

        /** A vital row: index id, end time in epoch milliseconds, measurement and exponent. */
        @JvmStatic
        fun vital(indexId: Int, endDate: Long, measurement: Int, exponent: Int) = mapOf(
            "IndexId" to "$indexId", "DeviceType" to "1", "SerialId" to "S1", "UserId" to "1",
            "StartDate" to "$endDate", "EndDate" to "$endDate", "StartDateLocal" to "$endDate",
            "EndDateLocal" to "$endDate", "Measurement" to "$measurement", "Exponent" to "$exponent",
            "Unit" to "0", "TimeZone" to "UTC",
        )
    }
}
