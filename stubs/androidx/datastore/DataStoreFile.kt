// Stand-in for androidx.datastore's Android dataStoreFile (the Android part is AAR-only).
package androidx.datastore

import android.content.Context
import java.io.File

fun Context.dataStoreFile(fileName: String): File = File(applicationContext.filesDir, "datastore/$fileName")
