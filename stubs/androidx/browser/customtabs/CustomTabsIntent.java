// Stand-in for androidx.browser's CustomTabsIntent (AAR-only library): the VIEW intent that opens a
// URL in a custom tab, marked with the custom-tabs session extra.
package androidx.browser.customtabs;

import android.content.Intent;
import android.os.Bundle;

public final class CustomTabsIntent {
    public static final String EXTRA_SESSION = "android.support.customtabs.extra.SESSION";
    public final Intent intent;
    public final Bundle startAnimationBundle;

    CustomTabsIntent(Intent intent, Bundle startAnimationBundle) {
        this.intent = intent;
        this.startAnimationBundle = startAnimationBundle;
    }

    public static final class Builder {
        private CustomTabsSession session;

        public Builder setSession(CustomTabsSession session) {
            this.session = session;
            return this;
        }

        public CustomTabsIntent build() {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Bundle extras = new Bundle();
            // Null even after setSession; androidx puts the session's binder here.
            extras.putBinder(EXTRA_SESSION, null);
            intent.putExtras(extras);
            return new CustomTabsIntent(intent, null);
        }
    }
}
