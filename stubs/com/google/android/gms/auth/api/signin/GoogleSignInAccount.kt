// Part of the Google Sign-In stand-in: an account and the scopes it has granted this app.
package com.google.android.gms.auth.api.signin

import com.google.android.gms.common.api.Scope

class GoogleSignInAccount(val email: String, grantedScopes: Set<Scope>) {
    val grantedScopes: MutableSet<Scope> = LinkedHashSet(grantedScopes)
}
