/*
 * Handles taps on child views in the photo screen's file list. It picks the record from the active
 * tab's list into currentFileInfo, shows the compressing dialog, marks conversion as running, and
 * starts a LoadPhotoFileThread that later posts to renderHandler.
 */
package app.pdf.share;

import android.view.View;

import com.raldator.module_pdf_transfer_photo.ui.PDFPhotoAllFileActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;

public class PDFPhotoItemClickListener implements BaseQuickAdapter.OnItemChildClickListener {
    public final PDFPhotoAllFileActivity activity;

    public PDFPhotoItemClickListener(PDFPhotoAllFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        File file = new File(activity.files.get(position).getLocalPathOrEmpty());
        // Tab 0 reads files, 1 wechatFiles, 2 qqFiles, 3 dingtalkFiles, each indexed by the tapped
        // position. Any other tab keeps the previous currentFileInfo.
        if (activity.currentTab == 0) {
            file = new File(activity.files.get(position).getLocalPathOrEmpty());
            activity.currentFileInfo = activity.files.get(position);
        } else if (activity.currentTab == 1) {
            file = new File(activity.wechatFiles.get(position).getLocalPathOrEmpty());
            activity.currentFileInfo = activity.wechatFiles.get(position);
        } else if (activity.currentTab == 2) {
            file = new File(activity.qqFiles.get(position).getLocalPathOrEmpty());
            activity.currentFileInfo = activity.qqFiles.get(position);
        } else if (activity.currentTab == 3) {
            file = new File(activity.dingtalkFiles.get(position).getLocalPathOrEmpty());
            activity.currentFileInfo = activity.dingtalkFiles.get(position);
        }

        activity.showCompressingDialog();
        // Conversion is marked as running before the thread starts. PhotoSaveResultListener checks
        // the converting flag and skips recording the result once it is false.
        PDFPhotoAllFileActivity.setConverting(activity, true);
        new LoadPhotoFileThread(activity,activity.currentFileInfo).start();



    }
}
