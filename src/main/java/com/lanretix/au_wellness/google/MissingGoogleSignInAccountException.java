/*
 * Checked exception type with no message, fields or state.
 */
package com.lanretix.au_wellness.google;

public final class MissingGoogleSignInAccountException extends Exception {
}
