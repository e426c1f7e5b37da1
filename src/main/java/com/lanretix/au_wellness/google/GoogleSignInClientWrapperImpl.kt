/*
 * Implements fitness authorization on top of Google Sign-In, treating the last signed-in account
 * as its only state. Permission checks and requests read the scopes granted to that account.
 * Sign-out and revocation rebuild a sign-in client from those same scopes and await its task on
 * the injected dispatcher.
 */
package com.lanretix.au_wellness.google

import android.app.Activity
import android.content.Context
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.Scope
import com.lanretix.au_wellness.App
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.tasks.await

class GoogleSignInClientWrapperImpl(
    context: App,
    private val coroutineDispatcher: CoroutineDispatcher,
) : FitnessAuthManager {

    private val appContext: Context = context

    override fun getContext(): Context = appContext

    /**
     * Throws MissingGoogleSignInAccountException when nobody has signed in; the other methods wrap
     * this call in runCatching to treat that case as having no account.
     */
    override fun getSignedInAccount(): GoogleSignInAccount =
        GoogleSignIn.getLastSignedInAccount(appContext)
            ?: throw MissingGoogleSignInAccountException()

    override fun hasPermissions(scope: Scope, vararg scopes: Scope): Boolean =
        runCatching { getSignedInAccount() }
            .getOrNull()
            ?.let {
                // Duplicate scopes collapse in the set; the result is true only if every requested
                // scope was granted, and false when there is no account.
                it.grantedScopes.containsAll(hashSetOf(scope, *scopes))
            }
            ?: false

    override fun requestPermissions(activity: Activity, RC_SIGN_IN: Int, scope: Scope, vararg scopes: Scope) {
        val account = runCatching { getSignedInAccount() }
            .getOrElse {
                // No signed-in account yet: build one that asks for all fitness scopes
                runCatching {
                    // The API takes a first scope plus varargs, so the list is split: with three
                    // scopes, index 0 goes first, then indices 1 and 2. An empty list makes
                    // first() throw, and getOrThrow rethrows that.
                    val allScopes = FitnessScopes.getAllScopes().toList()
                    GoogleSignIn.getAccountForScopes(
                        context,
                        allScopes.first(),
                        *allScopes.slice(1..allScopes.size - 1).toTypedArray()
                    )
                }.getOrThrow()
            }

        // All requested scopes are passed on with the given request code for the chosen account.
        GoogleSignIn.requestPermissions(
            activity,
            RC_SIGN_IN,
            account,
            *listOf(scope, *scopes).toTypedArray()
        )
    }

    override fun signOut(): Flow<Unit> =
        flow {
            // With no signed-in account, no client is built, and Unit is still emitted once.
            getSignInClient()?.let { it.signOut().await() }
            emit(Unit)
        }
            .flowOn(coroutineDispatcher)

    override fun revokeAccess(): Flow<Unit> =
        flow {
            getSignInClient()?.let { it.revokeAccess().await() }
            emit(Unit)
        }
            .flowOn(coroutineDispatcher)

    /**
     * Returns null when no account is signed in.
     */
    private fun getSignInClient(): GoogleSignInClient? =
        runCatching { getSignedInAccount() }
            .map {
                val builder = GoogleSignInOptions.Builder()
                // Scopes are added only when at least one was granted, split into first and rest
                // as above; with none, the builder is used unchanged.
                it.grantedScopes.toList().toTypedArray()
                    .takeIf { scopes -> scopes.isNotEmpty() }
                    ?.let { scopes ->
                        builder.requestScopes(scopes.first(), *scopes.sliceArray(1..scopes.size - 1))
                    }
                builder.build()
            }
            .getOrNull()
            ?.let {
                GoogleSignIn.getClient(
                    context,
                    it
                )
            }
}
