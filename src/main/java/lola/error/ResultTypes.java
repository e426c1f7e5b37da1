/*
 * The private constructor means the outer class is never instantiated and only groups result
 * types; ErrorResult fixes its code and text at construction and only reads them back.
 */
package lola.error;

/** Results handed to the SDK's callers. */
public final class ResultTypes {
    private ResultTypes() {
    }

    /** A failure: its code and the text for the user. */
    public static final class ErrorResult {
        private final int code;
        private final String message;

        public ErrorResult(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
