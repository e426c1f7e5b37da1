/*
 * Builds the Google Fit OAuth scopes once, as static constants, each from a data feature and an
 * access level. Callers get single scopes through getters, or all nine as one set for checking or
 * requesting every permission at once.
 */
package com.lanretix.au_wellness.google;

import com.google.android.gms.common.api.Scope;

import kotlin.collections.SetsKt;

import java.util.Set;

/**
 * Google Fitへのアクセス時に扱う権限を表すオブジェクトを扱うクラスです。
 */
public final class FitnessScopes {
    private static Scope buildScope(String feature, String access) {
        // Appends feature and access to the fixed fitness scope prefix with dots between them, so
        // ("body", "write") yields a scope ending in fitness.body.write.
        return new Scope("https://www.googleapis.com/auth/fitness." + feature + '.' + access);
    }

    /**
     * Static fields initialize top to bottom, so these constants must stay above ALL_SCOPES; moved
     * below it, the set would be given nulls instead of scopes.
     */
    private static final Scope ACTIVITY_READ = buildScope("activity", "read");
    private static final Scope ACTIVITY_WRITE = buildScope("activity", "write");
    private static final Scope BLOOD_PRESSURE_READ = buildScope("blood_pressure", "read");
    private static final Scope BLOOD_PRESSURE_WRITE = buildScope("blood_pressure", "write");
    private static final Scope LOCATION_READ = buildScope("location", "read");
    private static final Scope LOCATION_WRITE = buildScope("location", "write");
    private static final Scope BODY_READ = buildScope("body", "read");
    private static final Scope BODY_WRITE = buildScope("body", "write");
    private static final Scope SLEEP_READ = buildScope("sleep", "read");

    /**
     * Blood pressure write has no getter of its own and is reachable only through this set.
     */
    private static final Set<Scope> ALL_SCOPES = SetsKt.setOf(new Scope[]{
            ACTIVITY_READ,
            ACTIVITY_WRITE,
            BODY_READ,
            BODY_WRITE,
            BLOOD_PRESSURE_READ,
            BLOOD_PRESSURE_WRITE,
            LOCATION_READ,
            LOCATION_WRITE,
            SLEEP_READ,
    });

    public static Scope getActivityReadScope() {
        return ACTIVITY_READ;
    }

    public static Scope getActivityWriteScope() {
        return ACTIVITY_WRITE;
    }

    /** 権限を表すScope群 */
    public static Set<Scope> getAllScopes() {
        return ALL_SCOPES;
    }

    public static Scope getBloodPressureReadScope() {
        return BLOOD_PRESSURE_READ;
    }

    public static Scope getBodyReadScope() {
        return BODY_READ;
    }

    public static Scope getBodyWriteScope() {
        return BODY_WRITE;
    }

    public static Scope getLocationReadScope() {
        return LOCATION_READ;
    }

    public static Scope getLocationWriteScope() {
        return LOCATION_WRITE;
    }

    public static Scope getSleepReadScope() {
        return SLEEP_READ;
    }

}
