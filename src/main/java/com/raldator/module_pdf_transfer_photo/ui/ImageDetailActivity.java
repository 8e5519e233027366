/*
 * Shows one stored image at full size, with back, share and delete actions. initView reads the
 * record from the intent extra "scannerImg" and closes the screen if the extra is missing. If the
 * image file no longer exists, it removes the matching database rows, posts a TaggedValue with
 * index 21 on EventBus, and closes. Deleting removes the file and its rows, then sets result code
 * 1006 before finishing; ImageRecordActivity reloads its list when it receives that code.
 */
package com.raldator.module_pdf_transfer_photo.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.pdf.share.PdfUtils;
import app.pdf.share.TaggedValue;
import com.raldator.module_pdf_transfer_photo.ui.bean.PDFTransferPhotoFileInfo;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UriUtils;
import com.bumptech.glide.Glide;

import io.realm.OrderedRealmCollection;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

import per.goweii.anylayer.AnyLayer;

public class ImageDetailActivity extends BaseActivity {
    public ImageView ivBack;
    public TextView tvShare;
    public TextView tvDelete;
    /**
     * The record being shown, set in initView; share and delete read its local path and file path.
     */
    public PDFTransferPhotoFileInfo fileInfo;
    public ImageView ivScreen;

    public TextView tvTitle;
    public ImageView ivImage;

    @Override
    public void initView(Bundle savedInstanceState) {
        ivScreen = findViewById(R.id.iv_screen);
        ivBack = findViewById(R.id.iv_back);
        ivImage = findViewById(R.id.iv_image);
        tvTitle = findViewById(R.id.tv_title);
        tvShare = findViewById(R.id.tv_share);
        tvDelete = findViewById(R.id.tv_delete);
        ConstraintLayout csl_rc = findViewById(R.id.csl_rc);
        // Runs before the intent is read, so the views have listeners even on the early-finish
        // paths below.
        bindClickListeners();
        PdfUtils.adjustHeightForNotch(this, ivScreen);

        // The return after finish matters: the rest of setup dereferences fileInfo and would fail
        // on null.
        fileInfo = getIntent().getParcelableExtra("scannerImg");
        if (fileInfo == null) {
            finish();
            return;
        }
        // The record points at a missing file. A toast is shown, the rows with a matching file
        // path are deleted in one transaction, and index 21 is posted on EventBus before the
        // screen closes.
        if (!new File(fileInfo.getLocalPathOrEmpty()).exists()) {
            PdfUtils.showToast(this, "\u6587\u4ef6\u4e0d\u5b58\u5728\u6216\u8005\u5df2\u5220\u9664");
            OrderedRealmCollection pdfFileInfo = PDFTransferPhotoFileInfo.queryByFilePath(realm, fileInfo.getFilePathOrEmpty());
            realm.beginTransaction();
            pdfFileInfo.deleteAllFromRealm();
            realm.commitTransaction();
            EventBus.getDefault().post(new TaggedValue(21, null));
            finish();
            return;
        }
        // The title shows the file path shortened by PdfUtils.abbreviate.
        tvTitle.setText(PdfUtils.abbreviate(fileInfo.getFilePathOrEmpty()));
        Log.e("2434214", "initView: "+fileInfo.getThumbnail() );
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) ivImage.getLayoutParams();
        // The record's thumbnail string becomes the ConstraintLayout dimension ratio of the image
        // view, e.g. "3:4". The cast above requires the view's parent to be a ConstraintLayout.
        params.dimensionRatio = fileInfo.getThumbnail();
        ivImage.setLayoutParams(params);
        // Glide loads from the local path, not from the stored file path shown in the title.
        Glide.with(this).load(fileInfo.getLocalPathOrEmpty())
                .into(ivImage);
    }

    /**
     * Must run after initView has found the views, because it uses them directly.
     */
    public final void bindClickListeners() {
        PdfUtils.setTouchFeedback(this, ivBack);
        PdfUtils.setTouchFeedback(this, tvShare);
        PdfUtils.setTouchFeedback(this, tvDelete);
        ivBack.setOnClickListener(this::onBackClick);
        tvShare.setOnClickListener(this::onShareClick);
        tvDelete.setOnClickListener(this::onDeleteClick);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_module_pdf_transfer_photo_image_detail;
    }

    private void onBackClick(View view) {
        this.finish();
    }

    private void onShareClick(View view) {
        // isFastClick drops repeated taps. The file is checked again because it may have been
        // removed after the screen opened.
        if (PdfUtils.isFastClick()) return;
        if (!new File(fileInfo.getLocalPathOrEmpty()).exists()) {
            PdfUtils.showToast(ImageDetailActivity.this, "\u6587\u4ef6\u4e0d\u5b58\u5728\uff01");
            return;
        }
        // The Uri comes from UriUtils.file2Uri on the local file, not from a raw path.
        PdfUtils.shareImage(this, UriUtils.file2Uri(new File(fileInfo.getLocalPathOrEmpty())));
    }

    private void onDeleteClick(View view) {
        if (PdfUtils.isFastClick()) return;
        showDeleteDialog();
    }

    /**
     * The cancel button dismisses the dialog, and the second bindData wires the confirm button
     * through bindDeleteDialog.
     */
    public final void showDeleteDialog() {
        AnyLayer.with(this)
                .contentView(R.layout.dialog_module_pdf_transfer_photo_delete)
                .backgroundResource(R.color.color_000000_80)
                .bindData(anyLayer -> {
                })
                .onClickToDismiss(R.id.tv_cancel)
                .bindData(anyLayer -> {
                    bindDeleteDialog(anyLayer);
                })
                .show();
    }

    private void bindDeleteDialog(AnyLayer anyLayer) {
        ImageView ivDeleteSelect = anyLayer.getView(R.id.iv_delete_select);
        TextView tv_delete_all = anyLayer.getView(R.id.tv_delete_all);
        TextView tvTips = anyLayer.getView(R.id.tv_tips);
        // The shared delete layout is filled with texts specific to images.
        tvTips.setText(getString(R.string.module_pdf_transfer_photo_delete_image_tips));
        tv_delete_all.setText(getString(R.string.module_pdf_transfer_photo_delete_image));
        TextView tvSure = anyLayer.getView(R.id.tv_sure);
        tvSure.setOnClickListener(view -> {
            deleteFile(anyLayer, view);
        });
    }

    /**
     * Deletes the local file first, then, in one Realm transaction, the rows whose name matches
     * the record's file path. Result code 1006 lets the calling screen detect the deletion, and
     * the dialog is dismissed before the activity finishes.
     */
    private void deleteFile(AnyLayer anyLayer, View view) {
        PdfUtils.deleteFile(fileInfo.getLocalPathOrEmpty());
        OrderedRealmCollection pdfFileInfo = PDFTransferPhotoFileInfo.queryByFileName(realm, fileInfo.getFilePathOrEmpty());
        realm.beginTransaction();
        pdfFileInfo.deleteAllFromRealm();
        realm.commitTransaction();
        ToastUtils.showShort(getResources().getString(R.string.module_pdf_transfer_photo_delete_success));
        anyLayer.dismiss();
        setResult(1006);
        finish();
    }

    public static final int DEFAULT_CODE = 0;
}
