/*
 * Interface for Google Fit sign-in and permissions: sign-out and access revocation run as Unit
 * flows, scopes are checked or requested, and the signed-in account and a Context are exposed.
 */
package com.lanretix.au_wellness.google;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import kotlinx.coroutines.flow.Flow;

/**
 * Google Fitへのアクセス時に扱う権限や、サインイン状態を管理するためのインターフェイスです。
 */
public interface FitnessAuthManager {
    /**
     * Google Fitからサインアウトします。
     * @return Unit
     */
    Flow<kotlin.Unit> signOut();

    /**
     * Google Fitへのアクセス許可を取り消します
     * @return Unit
     */
    Flow<kotlin.Unit> revokeAccess();

    /**
     * The first scope is its own parameter, so at least one scope must always be passed.
     */
    boolean hasPermissions(Scope scope, Scope... scopes);

    void requestPermissions(
            Activity context, int requestCode, Scope scope0, Scope... scopes
    );

    /**
     * サインイン中のアカウントを返します。
     * @return GoogleSignInAccount
     */
    GoogleSignInAccount getSignedInAccount();

    Context getContext();
}
