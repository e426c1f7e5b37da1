// Stand-in for androidx.appcompat's ActionBar (AAR-only library); f() hides it (shrunk name).
package androidx.appcompat.app;

public abstract class ActionBar {
    public abstract void f();
}
