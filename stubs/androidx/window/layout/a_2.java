// Stand-in for androidx.window's display feature type (AAR-only library, shrunk name).
package androidx.window.layout;

public interface a_2 {
}
