package app.torravan;

import android.content.pm.PackageStats;

public class PackageStatsReceiver extends PackageStatsObserver.Stub {
   public final AppSizeLoader owner;

   public PackageStatsReceiver(AppSizeLoader owner) {
      this.owner = owner;
   }

   @Override
   public void onPackageStats(PackageStats pStats, boolean succeeded) {
      if (this.owner.listener != null) {
         // pStats is read with no null check, although the stub can pass null. The sizes go to the
         // last AppInfo set on the owner, not to one tied to this call.
         owner.listener.updateSizes(this.owner.lastInfo, pStats.cacheSize, pStats.dataSize, pStats.codeSize);
      }

   }
}
