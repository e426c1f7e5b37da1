// Stand-in for Tink's keyset message under the name the code uses: parsing is Tink's own.
package keysets;

import com.google.crypto.tink.proto.Keyset;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;

import java.io.IOException;
import java.io.InputStream;

public final class KeysetMessage {
    public final Keyset keyset;

    private KeysetMessage(Keyset keyset) {
        this.keyset = keyset;
    }

    public static KeysetMessage parseFrom(InputStream input, ExtensionRegistryLite registry) throws IOException {
        return new KeysetMessage(Keyset.parseFrom(input, registry));
    }
}
