/*
 * Returns the current process name, read from /proc/<pid>/cmdline on the first successful call and
 * cached with the pid in static fields.
 */
package app.common;

import android.os.StrictMode;

import app.base.Checks;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import javax.annotation.Nullable;

/**
* Utilities related to the current process.
*/
public final class ProcessUtils {
 private static int pid = 0;
 private static @Nullable String processName = null;

 public static String getProcessName() {
   if (processName == null) {
     if (pid == 0) {
       pid = android.os.Process.myPid();
     }
     if (pid > 0) {
       BufferedReader reader = null;
       try {
         // The process name is the first line of /proc/<pid>/cmdline.
         StrictMode.ThreadPolicy oldPolicy =
             StrictMode.allowThreadDiskReads();
         // Disk reads are allowed only while the file is opened, and the old policy is restored in
         // finally even if opening fails.
         try {
           reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
         } finally {
           StrictMode.setThreadPolicy(oldPolicy);
         }
         String line = reader.readLine();
         Checks.checkNotNull(line);
         // trim also removes trailing NUL characters.
         processName = line.trim();
       } catch (IOException e) {
         // Ignored
       } finally {
         IoUtils.closeQuietly(reader);
       }
     }
   }
   // This is null after a failed read, so a later call tries again.
   return processName;
 }
}
