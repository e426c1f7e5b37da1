// Stand-in for androidx.window's window layout info (AAR-only library, shrunk name): the display
// features of a window.
package androidx.window.layout;

import java.util.List;

public final class q_2 {
    public final List<a_2> a;

    public q_2(List<a_2> features) {
        this.a = features;
    }
}
