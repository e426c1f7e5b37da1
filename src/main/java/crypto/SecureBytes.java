/*
 * Hands out random byte arrays drawn from a SecureRandom kept per thread, so no two threads share
 * a generator.
 */
package crypto;

import java.security.SecureRandom;
import java.util.Random;

public final class SecureBytes {
    private static final ThreadLocal<SecureRandom> threadLocal = new ThreadLocal<SecureRandom>() {
        @Override
        protected SecureRandom initialValue() {
            SecureRandom secureRandom = new SecureRandom();
            // Drawing one value makes the generator seed itself when it is created, not on the
            // first real request.
            secureRandom.nextLong();
            return secureRandom;
        }
    };

    public static byte[] randomBytes(int numBytes) {
        byte[] bytes = new byte[numBytes];
        threadLocal.get().nextBytes(bytes);
        return bytes;
    }
}
