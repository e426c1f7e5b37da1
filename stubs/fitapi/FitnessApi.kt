// Stand-in for Google Fit's entry point to the sessions client.
package fitapi

import android.content.Context
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.fitness.FitnessStore
import com.google.android.gms.fitness.SessionsClient

object FitnessApi {
    @JvmStatic
    fun getSessionsClient(context: Context, account: GoogleSignInAccount) = SessionsClient(FitnessStore.of(account))
}
