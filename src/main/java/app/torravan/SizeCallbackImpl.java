package app.torravan;

import com.raldator.torravan.ui.SoftChoiceActivity;

public class SizeCallbackImpl implements AppSizeLoader.SizeListener {
   public final SoftChoiceActivity activity;

   public SizeCallbackImpl(SoftChoiceActivity activity) {
      this.activity = activity;
   }

   @Override
   public void updateSizes(AppInfo info, long cacheSize, long dataSize, long codeSize) {
      // The activity's appSize and dataSize fields hold the formatted code size and the
      // cache-plus-data size.
      activity.appSize = SizeUtils.formatSize(codeSize);
      activity.dataSize = SizeUtils.formatSize(cacheSize + dataSize);
      info.appSize = activity.appSize;
      info.dataSize = activity.dataSize;
      // Called once per reported size, which can mean once per storage volume on API 26 and above.
      SoftChoiceActivity.setFlag(activity, false);
   }
}
