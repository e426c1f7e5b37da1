// Stand-in for FirebaseApp (shrunk name): a named app.
package com.google.firebase;

public final class e_2 {
    public final String a;

    public e_2(String name) {
        this.a = name;
    }
}
