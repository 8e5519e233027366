/*
 * No-op item-click listener for a BaseQuickAdapter: both the constructor and onItemClick have
 * empty bodies, so taps on items have no effect.
 */
package app.pdf.share;

import android.view.View;

import com.raldator.module_pdf_transfer_photo.ui.PDFAllFileActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class EmptyItemClickListener implements BaseQuickAdapter.OnItemClickListener {

    public EmptyItemClickListener(PDFAllFileActivity activity) {

    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }
}
