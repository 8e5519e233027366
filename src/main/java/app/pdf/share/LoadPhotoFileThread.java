/*
 * Background thread for the photo screen that renders a PDF's pages into photoItems. When it is
 * done, it posts message 1 to the activity's renderHandler.
 */
package app.pdf.share;

import com.raldator.module_pdf_transfer_photo.ui.PDFPhotoAllFileActivity;
import com.raldator.module_pdf_transfer_photo.ui.bean.PDFTransferPhotoFileInfo;

import java.io.File;

public class LoadPhotoFileThread extends Thread{

    public final PDFPhotoAllFileActivity activity;
    public final PDFTransferPhotoFileInfo info;

    public LoadPhotoFileThread(PDFPhotoAllFileActivity activity, PDFTransferPhotoFileInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void run() {
        // Thread was built without a Runnable, so super.run() does nothing here.
        super.run();
        File file = new File(info.getLocalPathOrEmpty());
        if (file.exists()){
            // Rendering runs on this worker thread. If the file does not exist, photoItems stays
            // unchanged.
            activity.photoItems = PdfUtils.renderPdfPages(activity, file);
        }
        // Posted on both paths, so the UI side always hears that the load attempt ended.
        activity.renderHandler.sendEmptyMessage(1);
    }
}
