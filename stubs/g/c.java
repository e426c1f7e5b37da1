// Stand-in for androidx.webkit's service-worker settings base (AAR-only library, shrunk name).
package g;

public abstract class c {
    public final int a;

    protected c(int kind) {
        this.a = kind;
    }
}
