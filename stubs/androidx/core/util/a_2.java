// Stand-in for androidx.core's Consumer (AAR-only library, shrunk name).
package androidx.core.util;

public interface a_2<T> {
    void accept(T value);
}
