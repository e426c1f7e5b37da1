// Stand-in for androidx.core's Consumer (AAR-only library).
package androidx.core.util;

public interface Consumer<T> {
    void accept(T value);
}
