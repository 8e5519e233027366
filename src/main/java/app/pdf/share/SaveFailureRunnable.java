/*
 * Runs on the all-files screen when saving to the album fails: it hides the progress layer if one
 * is showing, then shows a toast. It must run on the UI thread.
 */
package app.pdf.share;

import com.raldator.module_pdf_transfer_photo.ui.PDFAllFileActivity;

public class SaveFailureRunnable implements Runnable {
    public final PDFAllFileActivity activity;

    public SaveFailureRunnable(PDFAllFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Guarded, so this works whether the layer is absent, already hidden, or still visible.
        if (activity.progressLayer != null && activity.progressLayer.isShow()) {
            activity.progressLayer.dismiss();
        }
        PdfUtils.showToast(activity,"\u5b58\u5165\u76f8\u518c\u5931\u8d25");
    }
}
