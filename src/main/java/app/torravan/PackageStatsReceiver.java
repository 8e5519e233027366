package app.torravan;

import android.content.pm.PackageStats;

public class PackageStatsReceiver extends PackageStatsObserver.Stub {
   public final AppSizeLoader owner;
   // The app being loaded when this call was made: results arrive later, after lastInfo moved on.
   public final AppInfo info;

   public PackageStatsReceiver(AppSizeLoader owner) {
      this.owner = owner;
      this.info = owner.lastInfo;
   }

   @Override
   public void onPackageStats(PackageStats pStats, boolean succeeded) {
      if (this.owner.listener != null) {
         // pStats is read with no null check, although the stub can pass null. The sizes go to the
         // AppInfo this call was made for.
         owner.listener.updateSizes(this.info, pStats.cacheSize, pStats.dataSize, pStats.codeSize);
      }

   }
}
