package app.common;

/** A source of the current time. */
public interface Clock {
  /** Milliseconds since the epoch. */
  long now();
}
