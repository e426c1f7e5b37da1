// Stand-in for an androidx holder class (AAR-only library, shrunk name): a kind and its object.
package androidx.lifecycle;

public final class s_2 {
    public final int a;
    public final Object b;

    public s_2(int kind, Object value) {
        this.a = kind;
        this.b = value;
    }
}
