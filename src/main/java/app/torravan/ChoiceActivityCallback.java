/*
 * Keeps the uninstall screen's queue and button in step with the checked rows. On every toggle it
 * copies the adapter's selection array into the activity, rebuilds the static uninstall queue by
 * index, and enables the button with the blue background only when the queue is non-empty.
 */
package app.torravan;

import com.raldator.torravan.ui.R;
import com.raldator.torravan.ui.SoftChoiceActivity;

import java.util.ArrayList;

public class ChoiceActivityCallback implements AppListAdapter.SelectionCallback {
    public final SoftChoiceActivity activity;

    public ChoiceActivityCallback(SoftChoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(boolean isSelected, AppInfo info) {
        activity.checkedItems = activity.appAdapter.selectedItems;
        // A fresh list on each call means unchecked apps drop out without being removed one by
        // one.
        SoftChoiceActivity.uninstallQueue = new ArrayList<>();
        //遍历 id 如果id 在选中状态里 就选中这个id 的uninstalled
        for (int i = 0; i < SoftChoiceActivity.installedApps.size(); i++) {
            // Index i is read as an adapter position, so this relies on installedApps having the
            // adapter's row order.
            if (activity.checkedItems.get(i, false)) {
                SoftChoiceActivity.uninstallQueue.add(SoftChoiceActivity.installedApps.get(i));
            }
        }
        if (SoftChoiceActivity.uninstallQueue.size() > 0) {
            activity.uninstallButton.setBackground(activity.getResources().getDrawable(R.drawable.background_qq_delete_blue));
            activity.uninstallButton.setEnabled(true);
        } else {
            activity.uninstallButton.setBackground(activity.getResources().getDrawable(R.drawable.background_qq_delete));
            activity.uninstallButton.setEnabled(false);
        }
    }
}
