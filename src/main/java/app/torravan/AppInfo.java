/*
 * Mutable record for one listed app; the two size fields hold already formatted text.
 */
package app.torravan;

import android.graphics.drawable.Drawable;

public class AppInfo {
   public String name;
   public Drawable icon;
   public String appSize;
   public String dataSize;
   public boolean isRunning;
   public String packageName;
}
