// Stand-in for Tink's shaded protobuf extension registry under its shrunk name: the empty registry.
package com.google.crypto.tink.shaded.protobuf;

public final class m_2 {
    private m_2() {
    }

    public static ExtensionRegistryLite b() {
        return ExtensionRegistryLite.getEmptyRegistry();
    }
}
