// Stand-in for Firebase Performance's memory gauge collector (shrunk name): collects the heap in use
// at a timer's time.
package com.google.firebase.perf.session.gauges;

import com.google.firebase.perf.util.h_2;

import java.util.ArrayList;
import java.util.List;

public final class d_2 {
    /** Each reading: the timer's time and the bytes of heap in use. */
    public final List<long[]> a = new ArrayList<>();

    public static void b(d_2 collector, h_2 timer) {
        Runtime runtime = Runtime.getRuntime();
        collector.a.add(new long[]{timer.a, runtime.totalMemory() - runtime.freeMemory()});
    }
}
