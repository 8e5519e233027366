/*
 * OnSelectListener whose onSelect has an empty body, so any selection event sent to it has no
 * effect.
 */
package app.pdf.share;

import com.raldator.module_pdf_transfer_photo.ui.PDFPhotoAllFileActivity;

public class EmptyPhotoSelectListener implements OnSelectListener {
    public EmptyPhotoSelectListener(PDFPhotoAllFileActivity activity) { }
    @Override
    public void onSelect(boolean select) { }
}
