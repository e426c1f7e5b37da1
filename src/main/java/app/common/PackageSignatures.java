package app.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import app.wrappers.PackageManagerWrappers;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Returns the SHA-1 of a package's signing certificate only when it has exactly one signer.
 */
public final class PackageSignatures {
  /**
   *  Returns signature SHA1 of a package in bytes.
   *
   * @param context app context, e.g. application
   * @param packageName name of the installed package to check
   * @return null if the package does not have exactly one signature or signature SHA1 could not
   *     be obtained.
   */
  @Deprecated
  public static byte[] getSignatureSha1(Context context, String packageName)
      throws PackageManager.NameNotFoundException {
    PackageInfo packageInfo =
        PackageManagerWrappers.get(context).getPackageInfo(PackageManager.GET_SIGNATURES, packageName);
    Signature[] signatures = packageInfo.signatures;
    // No signatures, or several signers, give null instead of picking one.
    if (signatures == null || signatures.length != 1) {
      return null;
    }

    MessageDigest digest = null;
    // Two attempts at getInstance; if both throw NoSuchAlgorithmException the method returns null.
    for (int i = 0; i < 2; i++) {
      try {
        digest = MessageDigest.getInstance("SHA1");
        if (digest != null) {
          break;
        }
      } catch (NoSuchAlgorithmException e) {
        // Intentionally ignored, will be retried or return null at the end of the function.
      }
    }
    if (digest == null) {
      return null;
    }

    // The digest covers the encoded signature bytes; SHA-1 output is always 20 bytes.
    return digest.digest(packageInfo.signatures[0].toByteArray());
  }
}
