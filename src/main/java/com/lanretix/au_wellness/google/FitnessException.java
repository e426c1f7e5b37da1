/*
 * Checked exception that carries only a message string.
 */
package com.lanretix.au_wellness.google;

public final class FitnessException extends Exception {
    public FitnessException(String message) {
        super(message);
    }
}
