/*
 * Two unrelated helpers: one sizes a view to cover the notch or status-bar area, and one turns a
 * byte count into a string in decimal units.
 */
package app.torravan;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import app.notch.NotchHelper;

import java.text.DecimalFormat;

public class SizeUtils {
   public static void adjustLayoutHeight(final Activity activity, final View view) {
      NotchHelper.getInstance().setDisplayInNotch(activity);
      NotchHelper.getInstance().getNotchInfo(activity, notchInfo -> {
         ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
         if (notchInfo.hasNotch && notchInfo.notchRects.size() > 0) {
            // With a notch, the height becomes the bottom edge of the first notch rectangle.
            layoutParams.height = notchInfo.notchRects.get(0).bottom;
         } else {
            Resources resources = Resources.getSystem();
            // Otherwise 20dp rounded to pixels: at density 3.0 that is 60 + 0.5, truncated to 60.
            layoutParams.height = (int) (resources.getDisplayMetrics().density * 20 + 0.5f);
         }
         view.setLayoutParams(layoutParams);
      });
   }

   public static String formatSize(float size) {
      DecimalFormat df1 = new DecimalFormat("0.00");
      final float kbSize = size / 1000;
      // Units step by 1000, not 1024, and only strictly above each limit: 2,500,000 bytes gives
      // 2500 KB and so "2.50MB", while exactly 1,000,000 bytes stays "1000.00KB".
      if (kbSize > 1000000) {
         return df1.format(kbSize / 1000000) + "GB";
      } else if (kbSize > 1000) {
         return df1.format(kbSize / 1000) + "MB";
      } else {
         return df1.format(kbSize) + "KB";
      }
   }
}
