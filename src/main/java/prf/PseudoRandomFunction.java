/*
 * Declares one operation: callers choose the output size on each call, and failures surface as
 * GeneralSecurityException.
 */
package prf;

import java.security.GeneralSecurityException;

/** A keyed function giving outputLength bytes for the data. */
public interface PseudoRandomFunction {
    byte[] compute(int outputLength, byte[] data) throws GeneralSecurityException;
}
