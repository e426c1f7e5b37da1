// Stand-in for androidx.webkit's settings adapter (AAR-only library, shrunk name): holds the
// WebView's settings boundary interface.
package androidx.webkit.internal;

import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface;

public final class H_2 {
    public final WebSettingsBoundaryInterface a;

    public H_2(WebSettingsBoundaryInterface settings) {
        this.a = settings;
    }
}
