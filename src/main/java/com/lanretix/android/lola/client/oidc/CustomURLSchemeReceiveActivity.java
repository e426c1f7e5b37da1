/*
 * Hands the URI from its launch intent to OidcCustomTabsActivity through the activity held in
 * OidcManager's OIDC parameters, then removes its own task, doing nothing else when those
 * parameters or that activity are absent.
 */
package com.lanretix.android.lola.client.oidc;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class CustomURLSchemeReceiveActivity extends OidcBaseActivity {
    @Override
    protected final void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        final OidcAuthParams oidcAuthParams = OidcManager.getInstance().getOidcParam();

        if (oidcAuthParams != null && oidcAuthParams.activity != null) {
            final Uri data = getIntent().getData();

            final Intent intent = new Intent();
            intent.setData(data);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The finish extra stops a newly created OidcCustomTabsActivity from opening a tab,
            // while the flags above route the URI to an existing top instance through onNewIntent.
            intent.putExtra("com.lanretix.android.lola.oidcCustomTabsFinish", true);
            intent.setClassName(getPackageName(), OidcCustomTabsActivity.class.getName());

            try {
                OidcManager.getInstance().getOidcParam().activity.startActivity(intent);
            } catch (NullPointerException e) {
            }
            finishAndRemoveTask();
        } else {
            finishAndRemoveTask();
        }
    }
}
