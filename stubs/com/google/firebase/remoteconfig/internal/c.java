// Stand-in for Firebase Remote Config's config object (shrunk name).
package com.google.firebase.remoteconfig.internal;

public final class c {
}
