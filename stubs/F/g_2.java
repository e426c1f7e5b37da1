// Stand-in for androidx.webkit's service-worker controller (AAR-only library, shrunk name).
package F;

public abstract class g_2 {
    public abstract g.c b();

    public abstract void c(f_2 client);
}
