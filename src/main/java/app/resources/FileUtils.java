/*
 * Static file and network helpers for the resource updater: HTTP fetches with retries,
 * stream-to-file copies synced to disk, SHA-256 file hashes, JSON parsing, zip extraction under a
 * target folder and tree deletion. Most methods swallow IOException and report failure as null or
 * false. The methods that take a stream close it, so callers must not reuse it afterwards.
 */
package app.resources;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import util.StringUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

final public class FileUtils {
  /**
   * This is a null-tolerant close used by the helpers below; close errors are dropped.
   */
  static void closeQuietly(Closeable closeable) {
    if (closeable != null) {
      try {
        closeable.close();
      } catch (IOException ignored) {
      }
    }
  }

  static void deletePath(String path) {
    if (!StringUtils.isNotBlank(path)) return;
    deleteRecursive(new File(path));
  }

  /**
   * Children are deleted first because File.delete fails on a non-empty directory. listFiles
   * returns null on an I/O error, and then only the directory delete is tried. Every failure is
   * ignored.
   */
  static private void deleteRecursive(File file) {
    if (!file.exists()) return;
    if (file.isFile()) {
      file.delete();
    } else if (file.isDirectory()) {
      File[] subFiles = file.listFiles();
      if (subFiles != null) for (File subFile : subFiles) deleteRecursive(subFile);
      file.delete();
    }
  }

  /**
   * Makes up to three GET attempts with 2 s connect and read timeouts, disconnecting after each
   * failure. Returns null for a blank url and throws IOException once all attempts fail; the
   * caller must close the returned stream.
   */
  static InputStream openUrlStream(String url) throws IOException {
    if (!StringUtils.isNotBlank(url)) return null;
    HttpURLConnection urlConn;
    InputStream inputStream = null;
    // Retries network request
    for (int i = 0; i < 3 && inputStream == null; ++i) {
      urlConn = null;
      try {
        if (!StringUtils.isNotBlank(url)) break;
        urlConn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection());
        urlConn.setReadTimeout(2000);
        urlConn.setConnectTimeout(2000);
        urlConn.setRequestMethod("GET");
        urlConn.setDoInput(true);
        urlConn.connect();
        inputStream = urlConn.getInputStream();
      } catch (IOException ignored) {
        if (urlConn != null) urlConn.disconnect();
        inputStream = null;
      }
    }
    if (inputStream == null) {
      throw new IOException();
    }
    return inputStream;
  }

  static String computeSha256(String path) {
    if (!StringUtils.isNotBlank(path)) return null;
    int byteCount = 0;
    MessageDigest messageDigest;
    byte[] data = new byte[1024 * 8];
    byte[] digestBytes;
    String sha256 = null;
    FileInputStream fileInputStream = null;
    try {
      fileInputStream = FileUtils.openFileStream(path);
      if (fileInputStream == null) return null;
      messageDigest = MessageDigest.getInstance("SHA-256");
      while ((byteCount = fileInputStream.read(data)) > 0) messageDigest.update(data, 0, byteCount);
      digestBytes = messageDigest.digest();
      BigInteger bi = new BigInteger(1, digestBytes);
      // BigInteger drops leading zeros, so the hex is left-padded to 64 digits. For example, a
      // digest whose first byte is 0x0a gives 63 digits, and one zero is prepended.
      sha256 = String.format("%64s", bi.toString(16)).replace(' ', '0');
    } catch (NoSuchAlgorithmException | IOException ignored){
      ignored.getMessage();
    } finally {
      FileUtils.closeQuietly(fileInputStream);
    }
    return sha256;
  }

  static FileInputStream openFileStream(String path) {
    if (!StringUtils.isNotBlank(path)) return null;
    FileInputStream inputStream = null;
    try {
      inputStream = new FileInputStream(new File(path));
    } catch (IOException ignored) {
    }
    return inputStream;
  }

  /**
   * Reads the whole stream as UTF-8 and parses one JSON object. Returns null on a read or parse
   * error, including empty input, and closes the given stream in every case.
   */
  static JSONObject readJson(InputStream inputStream) {
    InputStreamReader reader = null;
    JSONObject root = null;
    try {
      reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
      char[] data = new char[1024];
      int byteCount;
      StringBuilder builder = new StringBuilder();
      while ((byteCount = reader.read(data)) > 0) builder.append(data, 0, byteCount);
      root = new JSONObject(builder.toString());
    } catch (IOException | JSONException ignored){
    } finally {
      FileUtils.closeQuietly(inputStream);
      FileUtils.closeQuietly(reader);
    }
    Objects.toString(root);
    return root;
  }

  /** Unzips a zip file into a given destinationPath. */
  static boolean unzip(FileInputStream rawStream, String outPath) throws IOException {
    if (!StringUtils.isNotBlank(outPath)) return false;
    ZipInputStream zipInputStream = new ZipInputStream(rawStream);
    ZipEntry zipEntry;
    try {
      while ((zipEntry = zipInputStream.getNextEntry()) != null) {
        File outFile = new File(outPath + "/" + zipEntry.getName());
        // Canonical paths resolve .. segments and symlinks. For outPath /data/res, an entry ../x
        // becomes /data/x and fails the check below. The appended separator keeps a sibling such
        // as /data/res2 from passing the prefix test.
        String canonicalPath = new File(outPath).getCanonicalPath();
        String outFilePath = outFile.getCanonicalPath();
        // Rejects entries that resolve outside outPath.
        if (!outFilePath.equals(canonicalPath)
            && !outFilePath.startsWith(canonicalPath + File.separator)) throw new SecurityException();
        // Directory entries need no action, since each file's parent folders are created on demand
        // below. A failed mkdirs makes the whole extraction return false and leaves earlier files
        // in place.
        if (zipEntry.isDirectory()) continue;
        String directoryStr = outFile.getParent();
        if (directoryStr != null) {
          File directory = new File(directoryStr);
          if (!directory.exists() && !directory.mkdirs()) return false;
        }
        FileOutputStream fileOutputStream = new FileOutputStream(outFile);
        byte[] buffer = new byte[1024];
        int byteCount;
        try {
          while ((byteCount = (zipInputStream.read(buffer))) != -1) {
            fileOutputStream.write(buffer, 0, byteCount);
          }
        } finally {
          FileUtils.closeQuietly(fileOutputStream);
        }
      }
      zipInputStream.closeEntry();
      return true;
    } finally {
      // Closing the ZipInputStream also closes rawStream, whether the method returns true, returns
      // false or throws.
      FileUtils.closeQuietly(zipInputStream);
    }
  }

  /**
   * Returns false for a null stream, a blank path, a path with no parent such as a bare file name,
   * or an existing directory. Flush and sync force the bytes to disk before true is returned, and
   * both streams are closed either way.
   */
  static boolean copyStreamToFile(InputStream inputStream, String destPath) {
    if (inputStream == null || !StringUtils.isNotBlank(destPath)) return false;
    FileOutputStream fileOutputStream = null;
    File destFile = new File(destPath);
    String destDirPath = destFile.getParent();
    if (destDirPath == null) return false;
    File destDir = new File(destDirPath);
    if (destFile.isDirectory()) return false;
    if (!destDir.exists() && !destDir.mkdirs()) return false;
    boolean result = false;
    try {
      fileOutputStream = new FileOutputStream(new File(destPath));
      byte[] buffer = new byte[1024];
      int bytesCount;
      while ((bytesCount = inputStream.read(buffer)) >= 0) fileOutputStream.write(buffer, 0, bytesCount);
      fileOutputStream.flush();
      fileOutputStream.getFD().sync();
      result = true;
    } catch (IOException ignored) {
    } finally {
      FileUtils.closeQuietly(fileOutputStream);
      FileUtils.closeQuietly(inputStream);
    }
    return result;
  }
}
