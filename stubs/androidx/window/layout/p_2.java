// Stand-in for androidx.window's layout source type (AAR-only library, shrunk name).
package androidx.window.layout;

public interface p_2 {
}
