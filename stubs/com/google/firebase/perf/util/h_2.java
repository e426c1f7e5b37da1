// Stand-in for Firebase Performance's timer (shrunk name): the time it was started at.
package com.google.firebase.perf.util;

public final class h_2 {
    public final long a = System.currentTimeMillis();
}
