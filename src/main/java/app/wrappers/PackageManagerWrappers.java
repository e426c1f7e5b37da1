/*
 * A factory wraps a Context, and each lookup asks that context's PackageManager afresh, with
 * nothing cached.
 */
package app.wrappers;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** Wraps a context's package manager. */
public final class PackageManagerWrappers {
  private final Context context;

  private PackageManagerWrappers(Context context) {
    this.context = context;
  }

  public static PackageManagerWrappers get(Context context) {
    return new PackageManagerWrappers(context);
  }

  /**
   * Takes flags before the package name, the reverse of PackageManager.getPackageInfo; an unknown
   * package throws NameNotFoundException.
   */
  public PackageInfo getPackageInfo(int flags, String packageName)
      throws PackageManager.NameNotFoundException {
    return context.getPackageManager().getPackageInfo(packageName, flags);
  }
}
