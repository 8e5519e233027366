package app.pdf.share;

import android.view.View;

import com.raldator.module_pdf_transfer_photo.ui.PDFAllFileActivity;

import g.d.a.a.a.a;

/**
 * Item click listener that does nothing for any position.
 */
public class EmptyItemClickListener implements a.g_2 {

    public EmptyItemClickListener(PDFAllFileActivity activity) {

    }


    @Override
    public void a(a adapter, View view, int position) {

    }
}
