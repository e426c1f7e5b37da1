// Stand-in for Google Sign-In (a sign-in service): the account signed in on this device, set by
// whoever plays the user (a test or the example). Asking for scopes starts the consent activity
// for a result, as on a phone; the consent itself is the user's.
package com.google.android.gms.auth.api.signin

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.google.android.gms.common.api.Scope

object GoogleSignIn {
    const val ACTION_CONSENT = "com.google.android.gms.auth.GOOGLE_SIGN_IN"

    @JvmStatic
    @Volatile
    var signedInAccount: GoogleSignInAccount? = null

    @JvmStatic
    fun getLastSignedInAccount(context: Context): GoogleSignInAccount? = signedInAccount

    /** The signed-in account, or a new one with no scopes granted yet. */
    @JvmStatic
    fun getAccountForScopes(context: Context, scope: Scope, vararg scopes: Scope): GoogleSignInAccount =
        signedInAccount ?: GoogleSignInAccount("<<default account>>", emptySet())

    @JvmStatic
    fun requestPermissions(activity: Activity, requestCode: Int, account: GoogleSignInAccount, vararg scopes: Scope) {
        activity.startActivityForResult(
            Intent(ACTION_CONSENT).putExtra("account", account.email)
                .putExtra("scopes", scopes.map { it.scopeUri }.toTypedArray()),
            requestCode,
        )
    }

    @JvmStatic
    fun getClient(context: Context, options: GoogleSignInOptions) = GoogleSignInClient(options)
}
