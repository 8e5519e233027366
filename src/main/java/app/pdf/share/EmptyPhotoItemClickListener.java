package app.pdf.share;

import android.view.View;

import com.raldator.module_pdf_transfer_photo.ui.PDFPhotoAllFileActivity;

import g.d.a.a.a.a;

/**
 * Item click listener with no action for any position.
 */
public class EmptyPhotoItemClickListener implements a.g_2 {

    public EmptyPhotoItemClickListener(PDFPhotoAllFileActivity activity) {

    }


    @Override
    public void a(a adapter, View view, int position) {

    }
}
