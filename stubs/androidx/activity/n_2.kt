// Stand-in for a shrunk androidx helper object the code calls: B passes log text on unchanged, and
// k gives a DataStore file of a context (androidx.datastore's dataStoreFile).
package androidx.activity

import android.content.Context
import androidx.datastore.dataStoreFile
import java.io.File

object n_2 {
    @JvmStatic
    fun B(text: String): String = text

    @JvmStatic
    fun k(context: Context, fileName: String): File = context.dataStoreFile(fileName)
}
