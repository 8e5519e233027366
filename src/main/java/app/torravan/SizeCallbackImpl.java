package app.torravan;

import com.raldator.torravan.ui.SoftChoiceActivity;

public class SizeCallbackImpl implements AppSizeLoader.SizeListener {
   public final SoftChoiceActivity activity;

   public SizeCallbackImpl(SoftChoiceActivity activity) {
      this.activity = activity;
   }

   @Override
   public void updateSizes(AppInfo info, long cacheSize, long dataSize, long sizeData) {
      // The packageName and label fields are reused to hold the formatted code size and the
      // cache-plus-data size.
      activity.packageName = SizeUtils.formatSize(sizeData);
      activity.label = SizeUtils.formatSize(cacheSize + dataSize);
      info.appSize = activity.packageName;
      info.dataSize = activity.label;
      // Called once per reported size, which can mean once per storage volume on API 26 and above.
      SoftChoiceActivity.setFlag(activity, false);
   }
}
