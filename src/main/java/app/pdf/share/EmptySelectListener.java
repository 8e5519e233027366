/*
 * OnSelectListener with an empty onSelect, so selection events routed to it are dropped without
 * effect.
 */
package app.pdf.share;

import com.raldator.module_pdf_transfer_photo.ui.PDFAllFileActivity;

public class EmptySelectListener implements OnSelectListener {
    public EmptySelectListener(PDFAllFileActivity activity) { }
    @Override
    public void onSelect(boolean select) { }
}
