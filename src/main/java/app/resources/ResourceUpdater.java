/*
 * Keeps a local copy of downloadable resources current. prepare must run first: it sets the paths
 * and base URL, reads the stored version file, returns an Entry for the version to use now, and
 * starts a background thread unless an update is already running. checkAndUpdate fetches the
 * remote version JSON. When the remote version is newer, it downloads the zip, verifies its
 * SHA-256, extracts it and records the new version. stateLock guards the updating flag, and
 * fileLock serializes access to the version file.
 */
package app.resources;

import app.loader.ResourceLoader.Entry;
import app.text.PathUtils;
import app.text.Strings;
import util.StringUtils;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
* Resource updater for updating resources from given url.
*/
final public class ResourceUpdater {
  private static final ResourceUpdater INSTANCE = new ResourceUpdater();

  private final Object stateLock = new Object();
  /**
   * prepare sets this before starting a thread, and checkAndUpdate clears it at both of its
   * returns. It is only read or written under stateLock.
   */
  private boolean updating;
  private final Object fileLock = new Object();
  /**
   * These paths and versions stay null until prepare sets them, so checkAndUpdate depends on
   * prepare having run.
   */
  private String baseUrl;
  private String latestVersion;
  private String latestSha256;
  private String baseDir;
  private String downloadDir;
  private String latestVersionFile;
  private String currentVersion;

  /** Gets singleton instance.*/
  public static synchronized ResourceUpdater getInstance() {
    return INSTANCE;
  }

  /** Prepares resource updating operations.*/
  public final Entry prepare(Context context, String env) {
    // Bad input gets the default kind-1 entry without changing any state or starting an update.
    if (context == null || !StringUtils.isNotBlank(env)) return buildInfo(1, "a000001");
    baseDir = PathUtils.joinPath(context.getFilesDir().getAbsolutePath(), "/com_lanretix_android_lola");
    downloadDir = PathUtils.joinPath(context.getFilesDir().getAbsolutePath(), "/com_lanretix_android_lola/download");
    latestVersionFile = Strings.join(new StringBuilder(), baseDir, "/latest_version.json");
    Object baseUrlBuff = StringUtils.lookup(env, UrlConfig.baseUrls);
    this.baseUrl = baseUrlBuff == null ? "https://resources.example/android/" : String.valueOf(baseUrlBuff);
    String version = "";
    synchronized (fileLock) {
      InputStream inputStream = FileUtils.openFileStream(latestVersionFile);
      if (inputStream != null) {
        JSONObject jsonObject = FileUtils.readJson(inputStream);
        if (jsonObject != null) {
          try {
            version = jsonObject.getString("button_version");
          } catch (JSONException ignored) {
          } finally {
            FileUtils.closeQuietly(inputStream);
          }
        }
      }
    }
    Entry info;
    // String.compareTo orders versions lexically. A stored "000002" gives kind 2 with a path
    // ending a000002, while a missing, empty or not-newer value pins the version to 000001 with
    // kind 1.
    if (version.equals("") || version.compareTo("000001") <= 0) {
      this.currentVersion = "000001";
      info = buildInfo(1, "a" + this.currentVersion);
    } else {
      this.currentVersion = version;
      info = buildInfo(2, "a" + this.currentVersion);
    }
    synchronized (this.stateLock) {
      // A second prepare during a running update still returns the new entry but starts no extra
      // thread.
      if (this.updating) return info;
      this.updating = true;
    }
    new Thread(new BackgroundTask(8, this)).start();
    return info;
  }

  private static Entry buildInfo(int type, String version) {
    Entry r = new Entry();
    r.path = Strings.concat("com_lanretix_android_lola/", version);
    r.kind = type;
    return r;
  }

  public static void checkAndUpdate(ResourceUpdater updater) {
    // Removes all old files.
    FileUtils.deletePath(updater.downloadDir);
    boolean step = false;
    final String versionInfoUrl = Strings.join(new StringBuilder(), updater.baseUrl, "latest_version.json");
    InputStream inputStream = null;
    JSONObject jsonObject;
    try {
      inputStream = FileUtils.openUrlStream(versionInfoUrl);
      if (inputStream != null && (jsonObject = FileUtils.readJson(inputStream)) != null) {
        updater.latestVersion = jsonObject.getString("button_version");
        updater.latestSha256 = jsonObject.getString("button_sha256");
        step = true;
      }
    } catch (IOException | JSONException ignored) {
    } finally {
      FileUtils.closeQuietly(inputStream);
    }
    // Stops when the version fetch failed or the remote version is not newer, for example remote
    // 000003 against current 000003. The updating flag is cleared so a later prepare can start
    // again.
    if (!step || updater.latestVersion.compareTo(updater.currentVersion) <= 0) {
      FileUtils.deletePath(updater.downloadDir);
      synchronized (updater.stateLock) {
        updater.updating = false;
      }
      return;
    }
    // Download zip
    final String url = Strings.join(new StringBuilder().append(updater.baseUrl).append("a"), updater.latestVersion, ".zip");
    final String zip = Strings.join(new StringBuilder().append(updater.downloadDir).append("/a"), updater.latestVersion, ".zip");
    // destDir is baseDir/a<version>, matching the Entry path that prepare builds for that version.
    // It is deleted if the new version cannot be recorded.
    final String destDir = updater.baseDir + "/a" + updater.latestVersion;
    // The loop body runs once, and both break and continue end it. A hash mismatch therefore only
    // deletes the zip and leaves the current version in place.
    try {
      // Make sure it is valid
      for (int retry = 0; retry < 1; ++retry) {
        inputStream = FileUtils.openUrlStream(url);
        if (!FileUtils.copyStreamToFile(inputStream, zip)) break;
        String zipSha256 = FileUtils.computeSha256(zip);
        if (zipSha256 == null || !zipSha256.equals(updater.latestSha256)) {
          FileUtils.deletePath(zip);
          continue;
        }
        // Unzip
        FileInputStream zipStream = FileUtils.openFileStream(zip);
        inputStream = zipStream;
        if (inputStream == null || !FileUtils.unzip(zipStream, updater.baseDir)) break;
        boolean okUpdate;
        // Holding fileLock stops prepare from reading the version file while it is being
        // rewritten.
        synchronized (updater.fileLock) {
          okUpdate = writeVersionJson(updater.latestVersion, updater.latestVersionFile);
          if (!okUpdate) {
            // Falls back to the current version; the extracted files are removed below.
            FileUtils.deletePath(updater.latestVersionFile);
            if (!writeVersionJson(updater.currentVersion, updater.latestVersionFile)) FileUtils.deletePath(updater.latestVersionFile);
          }
        }
        if (!okUpdate) FileUtils.deletePath(destDir);
        break;
      }
    } catch (IOException | SecurityException ignored) {
    } finally {
      FileUtils.closeQuietly(inputStream);
    }
    // The download folder is removed after success or any caught failure, and updating is cleared
    // so a later prepare may start another run.
    FileUtils.deletePath(updater.downloadDir);
    synchronized (updater.stateLock) {
      updater.updating = false;
    }
  }

  /**
   * Writes {"button_version": version} as UTF-8 to path, replacing any existing file. Returns
   * false for blank arguments or a failed write.
   */
  private static boolean writeVersionJson(String version, String path) {
    if (StringUtils.isNotBlank(version) && StringUtils.isNotBlank(path)) {
      JSONObject jsonObject = new JSONObject();
      InputStream inputStream = null;
      try {
        jsonObject.put("button_version", version);
        inputStream = new ByteArrayInputStream(jsonObject.toString().getBytes(StandardCharsets.UTF_8));
        if (!FileUtils.copyStreamToFile(inputStream, path)) return false;
        return true;
      } catch (JSONException ignored) {
      } finally {
        FileUtils.closeQuietly(inputStream);
      }
    }
    return false;
  }
}
