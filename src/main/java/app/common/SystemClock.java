/*
 * Singleton Clock that returns wall-clock milliseconds since the epoch, so values jump when the
 * device time is changed.
 */
package app.common;

public final class SystemClock implements Clock {
  private static final SystemClock INSTANCE = new SystemClock();

  private SystemClock() {}

  public static SystemClock getInstance() {
    return INSTANCE;
  }

  @Override
  public final long now() {
    return java.lang.System.currentTimeMillis();
  }
}
