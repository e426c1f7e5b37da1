// Stand-in for Google Fit's shrunk entry point to the recording client.
package s1

import android.content.Context
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.fitness.FitnessStore
import com.google.android.gms.fitness.RecordingClient

object a_2 {
    @JvmStatic
    fun b(context: Context, account: GoogleSignInAccount) = RecordingClient(FitnessStore.of(account), account)
}
