package androidx.webkit.internal;

import android.webkit.ServiceWorkerController;

import org.chromium.support_lib_boundary.ServiceWorkerControllerBoundaryInterface;

public final class x extends F.g_2 {
    private ServiceWorkerController a;
    private ServiceWorkerControllerBoundaryInterface b;
    private final y_2 c;

    public x() {
        // The getClass() call forces evaluation of I.h; its result is unused.
        I.h.getClass();
        ServiceWorkerController controller = d_2.g();
        this.a = controller;
        this.b = null;
        // The controller is fetched once more if the first call returns null.
        if (controller == null) {
            this.a = d_2.g();
        }
        this.c = d_2.i(this.a);
    }

    @Override
    public final y_2 b() {
        return this.c;
    }

    @Override
    public final void c(F.f_2 client) {
        I.h.getClass();
        // A null client clears the registration, and a non-null client replaces it.
        if (client == null) {
            if (this.a == null) {
                this.a = d_2.g();
            }
            d_2.p(this.a, null);
            return;
        }
        if (this.a == null) {
            this.a = d_2.g();
        }
        d_2.q(this.a, client);
    }
}
