/*
 * No-op item-click listener for a BaseQuickAdapter on the photo screen: the constructor and
 * onItemClick both have empty bodies, so item taps do nothing.
 */
package app.pdf.share;

import android.view.View;

import com.raldator.module_pdf_transfer_photo.ui.PDFPhotoAllFileActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class EmptyPhotoItemClickListener implements BaseQuickAdapter.OnItemClickListener {

    public EmptyPhotoItemClickListener(PDFPhotoAllFileActivity activity) {

    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }
}
