/*
 * Maps environment names to resource base URLs; ResourceUpdater.prepare uses a fixed URL when its
 * lookup returns null.
 */
package app.resources;

import java.util.HashMap;

/** Url configuration according to environment. */
final class UrlConfig {
  static final HashMap baseUrls;

  static {
    baseUrls = new HashMap();
    baseUrls.put("release", "https://resources.example/android/");
    baseUrls.put("test_k1", "https://test.resources.example/android/");
    baseUrls.put("test_k3", "https://test.resources.example/android/");
  }
}
