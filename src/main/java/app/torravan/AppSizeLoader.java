/*
 * Loads code, data and cache byte counts for one package and hands them to a SizeListener together
 * with lastInfo. It is a process-wide singleton, so callers set listener and lastInfo on the
 * shared instance before calling loadAppSize. On API 26 and up, sizes are queried synchronously
 * for each storage volume, so the listener may be called once per volume. Below that, a hidden
 * PackageManager method is called by reflection and the result arrives later through a
 * PackageStatsReceiver that captured lastInfo when it was built.
 */
package app.torravan;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.util.Log;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class AppSizeLoader {
   public static AppSizeLoader instance;
   public SizeListener listener;
   public AppInfo lastInfo;

   /**
    * Creates the shared instance lazily; the second null check inside the lock stops two threads
    * that both passed the first check from each creating a loader.
    */
   public static AppSizeLoader getInstance() {
      if (instance == null) {
         synchronized(AppSizeLoader.class) {
            if (AppSizeLoader.instance == null) {
               instance = new AppSizeLoader();
            }
         }
      }

      return instance;
   }

   public void loadAppSize(Context context, String packageName, PackageInfo info) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
         // The strings are the system service keys for storage statistics and for the storage
         // manager.
         StorageStatsManager statsManager = (StorageStatsManager)context.getSystemService("storagestats");
         List<StorageVolume> list = ((StorageManager)context.getSystemService("storage")).getStorageVolumes();
         // With no volumes reported, nothing is queried and the listener is never called.
         if (list != null && list.size() != 0) {
            Iterator<StorageVolume> volumeIterator = list.iterator();

            while(volumeIterator.hasNext()) {
               StorageVolume storageVolume = volumeIterator.next();
               String volumeUuid = storageVolume.getUuid();
               UUID uuid;
               // A volume with no id is the primary shared storage, which maps to the default
               // volume UUID.
               if (volumeUuid == null) {
                  uuid = StorageManager.UUID_DEFAULT;
               } else {
                  Log.e("asfasfa", "name=" + volumeUuid);
                  if (volumeUuid.equals("ace-999")) {
                     uuid = StorageManager.UUID_DEFAULT;
                  } else {
                     // A removable card's short id (such as "1234-ABCD") is no UUID, and the
                     // system keeps no app stats on such a volume: it is skipped.
                     try {
                        uuid = UUID.fromString(volumeUuid);
                     } catch (IllegalArgumentException e) {
                        continue;
                     }
                  }
               }

               // A package that is not found (or was just uninstalled) has no sizes to load.
               int uid = -1;

               try {
                  // The uid is looked up again on each volume pass; if the package is unknown the
                  // whole method returns, so no later volume is reported either.
                  uid = context.getPackageManager().getApplicationInfo(packageName, 0).uid;
               } catch (PackageManager.NameNotFoundException e) {
                  e.printStackTrace();
                  return;
               }

               StorageStats storageStats = null;

               try {
                  // An IOException leaves storageStats null, so the check below skips the listener
                  // for this volume.
                  storageStats = statsManager.queryStatsForUid(uuid, uid);
                  Log.e("6666666666666666661", "getAppSizeO: ");
               } catch (IOException e) {
                  Log.e("666666666666666666", "getAppSizeO: ");
                  e.printStackTrace();
               }

               if (this.listener != null && storageStats != null) {
                  // Arguments go in as cache, data and app bytes, matching the listener's
                  // cacheSize, dataSize and codeSize order.
                  this.listener.updateSizes(this.lastInfo, storageStats.getCacheBytes(), storageStats.getDataBytes(), storageStats.getAppBytes());
               }
            }

         }
      } else {
         try {
            // Below API 26 the hidden getPackageSizeInfo method is called by reflection. It takes
            // the framework's observer type, so PackageStatsReceiver's binder is handed over
            // wrapped as one; its result comes back asynchronously through PackageStatsReceiver.
            Class<?> observerType = Class.forName("android.content.pm.IPackageStatsObserver");
            Method method = PackageManager.class.getMethod("getPackageSizeInfo", String.class, observerType);
            Object observer = Class.forName("android.content.pm.IPackageStatsObserver$Stub")
                  .getMethod("asInterface", IBinder.class).invoke(null, new PackageStatsReceiver(this));
            // This call returns before the sizes are known; any reflection failure, such as the
            // method being absent, is printed and nothing is reported.
            method.invoke(context.getPackageManager(), packageName, observer);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   /**
    * Receives raw byte counts for the app that was lastInfo when the load began.
    */
   public interface SizeListener {
      void updateSizes(AppInfo info, long cacheSize, long dataSize, long codeSize);
   }
}
