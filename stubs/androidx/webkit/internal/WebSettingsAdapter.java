// Stand-in for androidx.webkit's WebSettingsAdapter (AAR-only library): holds the
// WebView's settings boundary interface.
package androidx.webkit.internal;

import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface;

public final class WebSettingsAdapter {
    public final WebSettingsBoundaryInterface boundaryInterface;

    public WebSettingsAdapter(WebSettingsBoundaryInterface settings) {
        this.boundaryInterface = settings;
    }
}
