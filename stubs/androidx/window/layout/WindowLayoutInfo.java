// Stand-in for androidx.window's WindowLayoutInfo (AAR-only library): the display features of a
// window.
package androidx.window.layout;

import java.util.List;

public final class WindowLayoutInfo {
    public final List<DisplayFeature> displayFeatures;

    public WindowLayoutInfo(List<DisplayFeature> features) {
        this.displayFeatures = features;
    }
}
