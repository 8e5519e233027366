/*
 * Opens the detail screen for a tapped image record, or shows a toast when the image file is no
 * longer on disk.
 */
package app.pdf.share;

import android.content.Intent;
import android.view.View;

import com.raldator.module_pdf_transfer_photo.ui.ImageDetailActivity;
import com.raldator.module_pdf_transfer_photo.ui.ImageRecordActivity;
import com.raldator.module_pdf_transfer_photo.ui.bean.PDFTransferPhotoFileInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;

public class ImageRecordItemClickListener implements BaseQuickAdapter.OnItemClickListener {
    public final ImageRecordActivity activity;

    public ImageRecordItemClickListener(ImageRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Debounces rapid repeat taps so only one detail screen is launched.
        if (PdfUtils.isFastClick()) return;
        File file = new File(activity.fileInfos.get(position).getLocalPathOrEmpty());
        // The record's local path is checked on disk first; a record whose file was removed gets a
        // toast instead of a detail screen.
        if (file.exists()) {
            PDFTransferPhotoFileInfo alImageInfo = activity.fileInfos.get(position);
            Intent intent = new Intent(activity, ImageDetailActivity.class);
            // The whole record object travels in the intent under the key "scannerImg", which the
            // detail activity reads back.
            intent.putExtra("scannerImg", alImageInfo);
            // Started for a result with request code 105, so the activity's onActivityResult can
            // tell this reply from others.
            activity.startActivityForResult(intent, 105);
        } else {
            PdfUtils.showToast(activity,"\u56fe\u7247\u4e0d\u5b58\u5728\u6216\u8005\u5df2\u5220\u9664\uff01");
        }
    }

}
