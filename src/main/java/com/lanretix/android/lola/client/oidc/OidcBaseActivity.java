/*
 * An AppCompatActivity subclass that OidcWebViewActivity extends; it adds no behavior of its own.
 */
package com.lanretix.android.lola.client.oidc;

import androidx.appcompat.app.AppCompatActivity;

public class OidcBaseActivity extends AppCompatActivity {

}
