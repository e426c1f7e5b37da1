// Stand-in for androidx.window's layout callback type (AAR-only library, shrunk name).
package androidx.window.layout;

public interface o_2 {
}
