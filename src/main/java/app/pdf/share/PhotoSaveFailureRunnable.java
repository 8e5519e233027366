/*
 * Runs on the photo screen after a save to the album fails: it closes the progress layer if one is
 * showing and shows a toast. It touches views, so it has to run on the UI thread.
 */
package app.pdf.share;

import com.raldator.module_pdf_transfer_photo.ui.PDFPhotoAllFileActivity;

public class PhotoSaveFailureRunnable implements Runnable {
    public final PDFPhotoAllFileActivity activity;

    public PhotoSaveFailureRunnable(PDFPhotoAllFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The null check and the isShow check let this run safely when no layer was created or the
        // layer is already closed.
        if (activity.progressLayer != null && activity.progressLayer.isShow()) {
            activity.progressLayer.dismiss();
        }
        PdfUtils.showToast(activity,"\u5b58\u5165\u76f8\u518c\u5931\u8d25");
    }
}
