/*
 * Binder stub that stands in for the framework's package-stats observer: it claims the framework
 * descriptor and unpacks incoming calls itself. When the stats call arrives, onTransact rebuilds
 * the PackageStats and the success flag from the parcel and passes them to onPackageStats, which a
 * subclass supplies.
 */
package app.torravan;

import android.content.pm.PackageStats;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PackageStatsObserver extends IInterface {
   void onPackageStats(PackageStats stats, boolean succeeded);

   public abstract class Stub extends Binder implements PackageStatsObserver {
      public Stub() {
         // The descriptor must equal the framework's, so that the enforceInterface check and
         // descriptor queries match what the sender expects.
         this.attachInterface(this, "android.content.pm.IPackageStatsObserver");
      }

      public IBinder asBinder() {
         return this;
      }

      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         switch(code) {
         // 包大小统计结果回调
         case IBinder.FIRST_CALL_TRANSACTION:
            data.enforceInterface("android.content.pm.IPackageStatsObserver");
            PackageStats stats;
            // Fields are read in the sender's write order: a presence int, then the PackageStats
            // if present, then an int read as the boolean; a zero presence int yields null stats.
            if (data.readInt() != 0) {
               stats = PackageStats.CREATOR.createFromParcel(data);
            } else {
               stats = null;
            }

            boolean succeeded;
            if (data.readInt() != 0) {
               succeeded = true;
            } else {
               succeeded = false;
            }

            this.onPackageStats(stats, succeeded);
            return true;
         // INTERFACE_TRANSACTION：返回接口描述符
         case IBinder.INTERFACE_TRANSACTION:
            reply.writeString("android.content.pm.IPackageStatsObserver");
            return true;
         default:
            return super.onTransact(code, data, reply, flags);
         }
      }
   }
}
