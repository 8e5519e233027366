/*
 * Decides whether an installed package is active by combining two ActivityManager scans. The
 * package name is first resolved to its uid; an unknown package or any lookup error gives -1 and a
 * false result. The package counts as running if a foreground process carries exactly its name or
 * if a running service belongs to its uid.
 */
package app.torravan;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.Iterator;
import java.util.List;

public class AppRunningChecker {
   public boolean isAppRunning(Context context, String packageName) {
      ApplicationInfo appInfo = null;
      int uid;

      try {
         PackageManager pm = context.getPackageManager();
         appInfo = pm.getApplicationInfo(packageName, 0);
         if (appInfo == null) {
            uid = -1;
         } else {
            Log.d("IsAppRunning", "getPackageUid: " + appInfo.uid);
            uid = appInfo.uid;
         }
      } catch (Exception e) {
         uid = -1;
      }

      boolean isAppRunning = false;
      // Uid 0 fails this test as well as -1, so neither is scanned.
      if (uid > 0) {
         ActivityManager activityManager = (ActivityManager)context.getSystemService("activity");
         List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
         // A process counts only if it is in the foreground (importance 100) with a process name
         // equal to the package name.
         if (appProcesses.size() > 0) {
            Iterator<ActivityManager.RunningAppProcessInfo> processIterator = appProcesses.iterator();
            while (processIterator.hasNext()) {
               ActivityManager.RunningAppProcessInfo appProcess = processIterator.next();
               // The loop keeps going after a match, but the flag is never set back to false.
               if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                  isAppRunning = true;
               }
            }
         }

         activityManager = (ActivityManager)context.getSystemService("activity");
         // At most 200 running services are returned; a matching service beyond that limit is not
         // seen.
         List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(200);
         boolean isServiceRunning = false;
         if (serviceList.size() > 0) {
            Iterator<ActivityManager.RunningServiceInfo> serviceIterator = serviceList.iterator();

            while(serviceIterator.hasNext()) {
               ActivityManager.RunningServiceInfo runningServiceInfo = serviceIterator.next();
               // Services are matched by uid, not by name, so any service under the package's uid
               // counts, and the loop stops at the first one.
               if (uid == runningServiceInfo.uid) {
                  isServiceRunning = true;
                  break;
               }
            }
         }

         if (isAppRunning || isServiceRunning) {
            return true;
         }
      }

      return false;
   }
}
