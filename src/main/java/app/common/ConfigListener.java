package app.common;

/** Callback taking a key and a Firebase Remote Config object. */
public interface ConfigListener<T, U> {
  /**
   * Called with a key and the config object it applies to.
   */
  public void onConfig(String key, com.google.firebase.remoteconfig.internal.c config);
}
