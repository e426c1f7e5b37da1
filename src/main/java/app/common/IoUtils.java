package app.common;

import java.io.BufferedReader;
import java.io.IOException;

import javax.annotation.Nullable;

/** I/O utilities for cleaner code. */
@Deprecated
public final class IoUtils {
  /** Quietly closes the reader. Does nothing if the input is null. */
  public static void closeQuietly(@Nullable BufferedReader reader) {
    if (reader == null) {
      return;
    }
    // Close failures are swallowed so callers in finally blocks never throw from here.
    try {
      reader.close();
    } catch (IOException e) {
      // Quietly
    }
  }
}
