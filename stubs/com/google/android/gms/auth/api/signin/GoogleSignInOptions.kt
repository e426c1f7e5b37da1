// Part of the Google Sign-In stand-in: the scopes a sign-in client asks for.
package com.google.android.gms.auth.api.signin

import com.google.android.gms.common.api.Scope

class GoogleSignInOptions private constructor(val scopes: Set<Scope>) {
    class Builder {
        private val scopes = LinkedHashSet<Scope>()

        fun requestScopes(scope: Scope, vararg more: Scope) = apply {
            scopes += scope
            scopes += more
        }

        fun build() = GoogleSignInOptions(scopes.toSet())
    }
}
