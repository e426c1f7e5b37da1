package r3;

/** String checks. */
public final class StringChecks {
    private StringChecks() {
    }

    public static boolean isNotEmpty(String value) {
        return value != null && !value.isEmpty();
    }
}
