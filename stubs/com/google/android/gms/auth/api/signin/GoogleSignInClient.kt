// Part of the Google Sign-In stand-in: signing out forgets the account on this device; revoking
// access also takes back its granted scopes.
package com.google.android.gms.auth.api.signin

import com.google.android.gms.tasks.Task
import tasks.TaskCompletion

class GoogleSignInClient internal constructor(val options: GoogleSignInOptions) {
    fun signOut(): Task<Void?> = done { GoogleSignIn.signedInAccount = null }

    fun revokeAccess(): Task<Void?> = done {
        GoogleSignIn.signedInAccount?.grantedScopes?.clear()
        GoogleSignIn.signedInAccount = null
    }

    /**
     * Runs the work at once and returns a task already complete, not one that finishes later as in
     * Google Sign-In.
     */
    private fun done(work: () -> Unit): Task<Void?> = TaskCompletion<Void?>().apply {
        work()
        setResult(null)
    }.task
}
