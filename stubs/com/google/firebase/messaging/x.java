// Stand-in for Firebase Messaging's token source (shrunk name).
package com.google.firebase.messaging;

public interface x {
    String a() throws Exception;
}
