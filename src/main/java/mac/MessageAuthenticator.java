/*
 * verifyMac returns nothing, so a mismatch can only be reported by throwing
 * GeneralSecurityException.
 */
package mac;

import java.security.GeneralSecurityException;

/** Computes and verifies message authentication codes. */
public interface MessageAuthenticator {
    byte[] computeMac(byte[] data) throws GeneralSecurityException;

    void verifyMac(byte[] mac, byte[] data) throws GeneralSecurityException;
}
