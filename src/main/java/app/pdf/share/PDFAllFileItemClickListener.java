/*
 * Handles taps on an item's child view in the all-files list. It picks the record from the list of
 * the active tab, stores it as the activity's currentFile, shows the compressing dialog, and
 * starts a LoadFileThread. That thread later signals progressHandler.
 */
package app.pdf.share;

import android.view.View;

import com.raldator.module_pdf_transfer_photo.ui.PDFAllFileActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;

public class PDFAllFileItemClickListener implements BaseQuickAdapter.OnItemChildClickListener {
    public final PDFAllFileActivity activity;

    public PDFAllFileItemClickListener(PDFAllFileActivity activity) {
        this.activity = activity;
    }

    /**
     * Fired for child views the adapter registered, such as the compression icon that
     * PDFFileAdapter adds through addOnClickListener.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        File file = new File(activity.allFiles.get(position).getLocalPathOrEmpty());
        // currentTab selects the source list: 0 all files, 1 wechatFiles, 2 qqFiles, 3
        // dingtalkFiles. Position indexes into that tab's list. Any other tab value leaves
        // currentFile as it was.
        if (activity.currentTab == 0) {
            file = new File(activity.allFiles.get(position).getLocalPathOrEmpty());
            activity.currentFile = activity.allFiles.get(position);
        } else if (activity.currentTab == 1) {
            file = new File(activity.wechatFiles.get(position).getLocalPathOrEmpty());
            activity.currentFile = activity.wechatFiles.get(position);
        } else if (activity.currentTab == 2) {
            file = new File(activity.qqFiles.get(position).getLocalPathOrEmpty());
            activity.currentFile = activity.qqFiles.get(position);
        } else if (activity.currentTab == 3) {
            file = new File(activity.dingtalkFiles.get(position).getLocalPathOrEmpty());
            activity.currentFile = activity.dingtalkFiles.get(position);
        }
        // The dialog is shown and the task flag set before the thread starts. SaveResultListener
        // later checks taskRunning and records nothing once it is false.
        activity.showCompressingDialog();
        PDFAllFileActivity.setTaskRunning(activity, true);
        // The thread receives currentFile as set just above and renders it off the UI thread.
        new LoadFileThread(activity,activity.currentFile).start();


    }
}
