/*
 * Background thread that renders the pages of a chosen PDF into the activity's photoItems. When it
 * finishes, it signals the activity's progressHandler so the waiting UI can continue.
 */
package app.pdf.share;

import com.raldator.module_pdf_transfer_photo.ui.PDFAllFileActivity;
import com.raldator.module_pdf_transfer_photo.ui.bean.PDFTransferPhotoFileInfo;

import java.io.File;

public class LoadFileThread extends Thread{

    public final PDFAllFileActivity activity;
    public final PDFTransferPhotoFileInfo info;

    public LoadFileThread(PDFAllFileActivity activity, PDFTransferPhotoFileInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void run() {
        // Thread was built without a Runnable, so super.run() does nothing here.
        super.run();
        File file = new File(info.getLocalPathOrEmpty());
        if (file.exists()){
            // Page rendering runs off the UI thread. If the file is missing, photoItems keeps
            // whatever it held before.
            activity.photoItems = PdfUtils.renderPdfPages(activity, file);
        }
        // Message 1 is sent whether or not the file existed, so the handler is always told that
        // loading ended.
        activity.progressHandler.sendEmptyMessage(1);
    }
}
