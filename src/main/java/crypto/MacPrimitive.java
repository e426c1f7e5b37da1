/*
 * Adapts a PseudoRandomFunction into a MessageAuthenticator whose tag for some data is
 * compute(tagSize, data). Verifying recomputes that tag and compares it with the expected one.
 */
package crypto;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.MessageDigest;

import mac.MessageAuthenticator;
import prf.PseudoRandomFunction;

public final class MacPrimitive implements MessageAuthenticator {

    private final int tagSize;
    private final PseudoRandomFunction mac;

    public MacPrimitive(final PseudoRandomFunction mac, final int tagSize) throws GeneralSecurityException {
        this.mac = mac;
        this.tagSize = tagSize;
        // Any tag shorter than 10 bytes is rejected, so a tagSize of 8 throws here before the
        // function is ever called.
        if (tagSize < 10) {
            throw new InvalidAlgorithmParameterException("tag size too small, need at least 10 bytes");
        }
        // Fails early if the function cannot produce a tag of this size.
        mac.compute(tagSize, new byte[0]);
    }

    @Override
    public void verifyMac(byte[] expectedMac, byte[] data) throws GeneralSecurityException {
        byte[] signature = this.computeMac(data);
        // MessageDigest.isEqual does not stop at the first differing byte, and arrays of different
        // lengths simply compare as unequal.
        if (MessageDigest.isEqual(signature, expectedMac)) {
            return;
        }
        throw new GeneralSecurityException("invalid MAC");
    }

    @Override
    public byte[] computeMac(byte[] data) throws GeneralSecurityException {
        return mac.compute(tagSize, data);
    }
}
