// Stand-in for Tink's encrypted keyset message under its shrunk name: parsing is Tink's own.
package com.google.crypto.tink.proto;

import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;

import java.io.IOException;
import java.io.InputStream;

public final class a_2 {
    public final EncryptedKeyset a;

    private a_2(EncryptedKeyset keyset) {
        this.a = keyset;
    }

    public static a_2 Q(InputStream input, ExtensionRegistryLite registry) throws IOException {
        return new a_2(EncryptedKeyset.parseFrom(input, registry));
    }
}
