// Stand-in for androidx.webkit's ServiceWorkerWebSettingsCompat (AAR-only library); the shrunk
// build keeps a kind number in it.
package androidx.webkit;

public abstract class ServiceWorkerWebSettingsCompat {
    public final int a;

    protected ServiceWorkerWebSettingsCompat(int kind) {
        this.a = kind;
    }
}
