package app.common;

import java.util.regex.Pattern;

import org.checkerframework.checker.nullness.qual.EnsuresNonNullIf;

public final class StringUtils {
  /**
   * A regular expression to find ${variables} in a string.
   *
   * The variable's name is expected to be in group 1.
   */
  private static final Pattern VAR_PATTERN = Pattern.compile("\\$\\{(.*?)\\}");

  /**
   * A false result tells the checker that str is non-null.
   */
  @EnsuresNonNullIf(expression = "#1", result = false)
  public static boolean isNullOrBlank(String str) {
    return str == null || str.trim().isEmpty();
  }
}
