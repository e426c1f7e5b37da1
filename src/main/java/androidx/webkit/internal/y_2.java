package androidx.webkit.internal;

import android.webkit.ServiceWorkerWebSettings;

import java.lang.reflect.Proxy;

/**
 * All getters and setters go through p(), so the settings are resolved on first use and then
 * cached in c.
 */
public final class y_2 extends g.c {
    private ServiceWorkerWebSettings c;

    public y_2(ServiceWorkerWebSettings settings) {
        super(2);
        this.c = settings;
    }

    private ServiceWorkerWebSettings p() {
        if (this.c == null) {
            this.c = J_2.a_2.a.f(Proxy.getInvocationHandler(null));
        }
        return this.c;
    }

    public final boolean l() {
        I.j.getClass();
        return d_2.a(p());
    }

    public final boolean m() {
        I.k.getClass();
        return d_2.b(p());
    }

    public final boolean n() {
        I.l.getClass();
        return d_2.c(p());
    }

    public final int o() {
        I.i.getClass();
        return d_2.d(p());
    }

    public final void q(boolean value) {
        I.j.getClass();
        d_2.k(p(), value);
    }

    public final void r(boolean value) {
        I.k.getClass();
        d_2.l(p(), value);
    }

    public final void s(boolean value) {
        I.l.getClass();
        d_2.m(p(), value);
    }

    public final void t(int value) {
        I.i.getClass();
        d_2.n(p(), value);
    }
}
