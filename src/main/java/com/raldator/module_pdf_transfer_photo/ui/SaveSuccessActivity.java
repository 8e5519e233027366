/*
 * Shows a success screen for one stored file record and lets the user share, rename or open it.
 * initView looks up the type-32 record whose fileName equals the "fileName" intent extra, finishes
 * at once if there is none, and otherwise caches the record, its name and its paths in fields. The
 * click handlers bound afterwards all read those fields: share sends the record's local file, the
 * editor dialog renames both the records and the file on disk, and the detail button opens
 * ImageDetailActivity for result. A successful rename updates fileName, fileInfo and sourcePath,
 * so later shares and edits use the new values.
 */
package com.raldator.module_pdf_transfer_photo.ui;

import android.animation.Animator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.raldator.module_pdf_transfer_photo.R;
import com.raldator.module_pdf_transfer_photo.ui.bean.PDFTransferPhotoFileInfo;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UriUtils;

import app.pdf.share.PdfUtils;
import app.pdf.share.TaggedValue;

import io.realm.OrderedRealmCollection;
import io.realm.OrderedRealmCollectionSnapshot;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

import per.goweii.anylayer.AnimHelper;
import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.LayerManager;

public class SaveSuccessActivity extends BaseActivity {

    public ImageView pageBack;
    public TextView shareWordView;
    public ImageView editWordView;
    /**
     * Loaded in initView and replaced after a successful rename; listeners are bound only after it
     * is set, because initView returns early when no record matches.
     */
    public PDFTransferPhotoFileInfo fileInfo;
    public TextView saveView;
    public TextView titleView;
    /**
     * Holds the record's filePath, yet confirmRename uses it as a fileName key to find the records
     * to update.
     */
    public String sourcePath = "";
    /**
     * Local path captured at startup and not refreshed after a rename, so the value saved under
     * "pdfPath" is the pre-rename path.
     */
    public String pdfPath = "";
    /**
     * Starts as the last segment of the local path, is the text the editor is prefilled with, and
     * becomes the new name after a rename.
     */
    public String fileName = "";
    public TextView backToFileView;
    public TextView saveSuccessTitle;
    public ImageView saveIcon;

    @Override
    public void initView(Bundle savedInstanceState) {
        PdfUtils.adjustHeightForNotch(SaveSuccessActivity.this, findViewById(R.id.iv_screen));
        FrameLayout nativeContainer = findViewById(R.id.native_container);
        titleView = findViewById(R.id.tv_title);
        saveSuccessTitle = findViewById(R.id.tv_save_success_title);
        saveIcon = findViewById(R.id.iv_save_icon);
        pageBack = findViewById(R.id.ivPageBack);
        shareWordView = findViewById(R.id.tv_share_word);
        saveView = findViewById(R.id.tvSave);
        editWordView = findViewById(R.id.iv_edit_word);
        backToFileView = findViewById(R.id.tv_back_to_file);
        // Used as the fileName key of a type-32 query, so it must match the stored fileName
        // exactly.
        String savePath = getIntent().getStringExtra("fileName");
        OrderedRealmCollection<PDFTransferPhotoFileInfo> results = PDFTransferPhotoFileInfo.queryByFileName(realm, savePath);
        // An empty result finishes the activity before any listener exists, so the handlers never
        // run with a null fileInfo.
        if (results.size() == 0) {
            finish();
            return;
        }
        // If several records share the name, only the first in result order is used.
        fileInfo = results.get(0);
        File file = new File(fileInfo.getLocalPathOrEmpty());
        fileName = file.getName();
        titleView.setText(PdfUtils.abbreviate(file.getName()));
        sourcePath = fileInfo.getFilePathOrEmpty();
        pdfPath = fileInfo.getLocalPathOrEmpty();
        saveSuccessTitle.setText(getResources().getString(R.string.module_pdf_transfer_photo_compression_success));
        saveIcon.setImageResource(R.mipmap.icon_module_pdf_transfer_photo_dialog_img);

        // Posted only when a record was found, so nothing is sent when the screen closes early.
        EventBus.getDefault().post(new TaggedValue(0x15, null));

        bindClickListeners();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_module_pdf_transfer_photo_save_success;
    }

    /**
     * Binds five views. backToFileView gets no touch feedback, unlike the other four.
     */
    public final void bindClickListeners() {
        PdfUtils.setTouchFeedback(this, pageBack);
        PdfUtils.setTouchFeedback(this, shareWordView);
        PdfUtils.setTouchFeedback(this, saveView);
        PdfUtils.setTouchFeedback(this, editWordView);
        // The back arrow reports result 1003. The system back key and the save button finish
        // without setting a result.
        pageBack.setOnClickListener(this::closeWithResult);
        shareWordView.setOnClickListener(this::onShareClick);
        saveView.setOnClickListener(this::onCloseClick);
        editWordView.setOnClickListener(this::onEditClick);
        backToFileView.setOnClickListener(this::onDetailClick);
    }

    private void onEditClick(View view) {
        showEditorDialog();
    }

    /**
     * Builds a bottom-anchored layer holding the title editor. The soft keyboard opens when the
     * layer shows and closes when it is dismissed. bindEditorLayer fills the fields, ivDismiss
     * closes without saving, ivDeleteWord clears the text and ivSure hands off to confirmRename.
     */
    public final void showEditorDialog() {
        AnyLayer.with(this)
                .contentView(R.layout.dialog_module_pdf_transfer_photo_editor_title)
                .gravity(Gravity.BOTTOM)
                .cancelableOnTouchOutside(false)
                .backgroundResource(R.color.color_000000_80)
                .cancelableOnTouchOutside(false)
                .contentAnim(new LayerManager.IAnim() {
                    @Override
                    public Animator inAnim(View target) {
                        return AnimHelper.createBottomInAnim(target);
                    }

                    @Override
                    public Animator outAnim(View target) {
                        return AnimHelper.createBottomOutAnim(target);
                    }
                })
                .onVisibleChangeListener(new LayerManager.OnVisibleChangeListener() {
                    @Override
                    public void onShow(AnyLayer layer) {
                        KeyboardUtils.showSoftInput(SaveSuccessActivity.this);
                    }

                    @Override
                    public void onDismiss(AnyLayer layer) {
                        KeyboardUtils.hideSoftInput(SaveSuccessActivity.this);
                    }
                })
                .bindData(this::bindEditorLayer)
                .onClickToDismiss(R.id.ivDismiss)
                .onClick((layer, targetView) -> {
                    TextView wordCount = layer.getView(R.id.tvWordCount);
                    EditText etFileTitle = layer.getView(R.id.etFileTitle);
                    // Resets the counter and hides the delete icon. The text watcher would reach
                    // the same state on the empty text.
                    wordCount.setText("0");
                    etFileTitle.setText("");
                    ImageView ivDeleteWord = layer.getView(R.id.ivDeleteWord);
                    ivDeleteWord.setVisibility(View.GONE);
                }, R.id.ivDeleteWord)
                .onClick((layer, targetView) -> confirmRename(layer, targetView), R.id.ivSure)
                .show();
    }

    /**
     * Validates the typed title, normalises its extension, rejects duplicates, then updates the
     * matching records and the file in one Realm transaction. Blank input only shows a toast.
     * Input identical to the current name closes the dialog without writing. Example with fileName
     * "scan.doc": the input " b " trims to "b", becomes "b.doc" and is stored if no record already
     * has that name; an input of "b.png" becomes "b.png.doc".
     */
    private void confirmRename(AnyLayer layer, View targetView) {
        EditText etFileTitle = layer.getView(R.id.etFileTitle);
        if (TextUtils.isEmpty(etFileTitle.getText().toString().trim())) {
            ToastUtils.showShort(R.string.module_pdf_transfer_photo_toast_input_title);
        } else {
            if (etFileTitle.getText().toString().equals(fileName)) {
                layer.dismiss();
            } else {
                String newFilePath = etFileTitle.getText().toString().trim();
                // The extension follows the current file: ".png" names keep ".png", and every
                // other name is given ".doc".
                if (fileName.endsWith(".png")) {
                    if (!newFilePath.endsWith(".png")) {
                        newFilePath += ".png";
                    }
                } else {
                    if (!newFilePath.endsWith(".doc")) {
                        newFilePath += ".doc";
                    }
                }
                OrderedRealmCollection<PDFTransferPhotoFileInfo> exist = PDFTransferPhotoFileInfo.queryByFileName(realm, newFilePath);
                // Any existing type-32 record with the new name, extension included, blocks the
                // rename; this also catches the current file if only spaces were added.
                if (exist.size() != 0) {
                    ToastUtils.showShort(R.string.module_pdf_transfer_photo_toast_exist_record);
                } else {
                    // The title changes before the write, so it shows the new name even if the
                    // re-query below finds nothing.
                    titleView.setText(newFilePath);
                    Log.i("newFilePath", "showEditorDialog: " + newFilePath);
                    OrderedRealmCollection<PDFTransferPhotoFileInfo> labelList = PDFTransferPhotoFileInfo.queryByFileName(realm, sourcePath);
                    // Writes to the fetched records must happen between this call and commitTransaction()
                    // below.
                    realm.beginTransaction();
                    // A snapshot keeps the loop stable while fileName, a queried field, changes. A
                    // live result would drop each record from the list as soon as it is renamed.
                    OrderedRealmCollectionSnapshot<PDFTransferPhotoFileInfo> history = labelList.createSnapshot();
                    // Updated even when no record matches sourcePath.
                    fileName = newFilePath;
                    String pdfFilePath = "";
                    if (history != null && history.size() != 0) {
                        for (int i = 0; i < history.size(); i++) {
                            history.get(i).setFilePathValue(newFilePath);
                            history.get(i).setFileNameValue(newFilePath);
                            // The ".png" part is removed before the new name is passed. For
                            // example, "report.png" is passed as "report". pdfFilePath keeps the
                            // last iteration's value and stays empty when there are no matches.
                            pdfFilePath = PdfUtils.renameFile(fileInfo.getLocalPathOrEmpty(), newFilePath.replace(".png", ""));
                            history.get(i).setLocalPathValue(pdfFilePath);
                            // Reads the timestamp through fileInfo, which still refers to the
                            // record loaded before this rename.
                            history.get(i).setThumbPathValue(PdfUtils.formatLastModified(new File(fileInfo.getLocalPathOrEmpty())));
                            history.get(i).setCreateTimeMillis(System.currentTimeMillis());
                        }
                    }
                    realm.commitTransaction();
                    // The dialog closes only when a record with the new name is found. Otherwise
                    // it stays open even though the transaction has already been committed.
                    OrderedRealmCollection<PDFTransferPhotoFileInfo> newPath = PDFTransferPhotoFileInfo.queryByFileName(realm, newFilePath);
                    if (newPath != null && newPath.size() >= 1) {
                        fileInfo = newPath.get(0);
                        sourcePath = fileInfo.getFilePathOrEmpty();
                        // Stores the old and new local paths so they can be read later through
                        // PreferenceUtil.
                        PreferenceUtil.put("pdfPath", pdfPath);
                        PreferenceUtil.put("pdfPathNew", pdfFilePath);
                        Log.e("241411","showEditorDialog: "+pdfPath +"\n"+pdfFilePath);
                        // Asks the media scanner to index the file at its new path.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + pdfFilePath));
                        sendBroadcast(intent);
                        layer.dismiss();
                    }
                }
            }
        }
    }

    /**
     * Prefills the editor with fileName, puts the cursor at the end and sets the counter to its
     * length, for example 8 for "scan.png". The watcher keeps the counter and the delete icon in
     * step with later edits.
     */
    private void bindEditorLayer(AnyLayer holder) {
        TextView wordCount = holder.getView(R.id.tvWordCount);
        EditText etFileTitle = holder.getView(R.id.etFileTitle);
        ImageView ivDeleteWord = holder.getView(R.id.ivDeleteWord);
        etFileTitle.setFocusable(true);
        etFileTitle.setFocusableInTouchMode(true);
        etFileTitle.requestFocus();
        etFileTitle.setText(fileName);
        etFileTitle.setSelection(fileName.length());
        wordCount.setText(String.valueOf(fileName.length()));
        etFileTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The delete icon shows only for non-empty text. The count is the raw length, so
                // spaces are counted.
                if (s.toString().length() > 0) {
                    ivDeleteWord.setVisibility(View.VISIBLE);
                } else {
                    ivDeleteWord.setVisibility(View.GONE);
                }
                wordCount.setText(String.valueOf(s.toString().length()));
            }
        });
    }

    private void closeWithResult(View view) {
        setResult(1003);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child screen that returns 1006 closes this one too, whatever the request code,
        // including the detail screen opened with 105.
        if (resultCode == 1006) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * 分享
     */
    private void onShareClick(View view) {
        // After a rename, fileInfo points at the updated record, so this checks the renamed file.
        File file = new File(fileInfo.getLocalPathOrEmpty());
        if (!file.exists()) {
            PdfUtils.showToast(SaveSuccessActivity.this, "文件不存在！");
            return;
        }

        // The file is converted to a Uri that can be shared before being handed to the share
        // helper.
        PdfUtils.shareImage(SaveSuccessActivity.this, UriUtils.file2Uri(new File(fileInfo.getLocalPathOrEmpty())));
    }

    public final void onCloseClick(View view) {
        finish();
    }

    public final void onDetailClick(View view) {
        // A repeated tap reported by isFastClick is ignored, so the detail screen is not opened
        // twice.
        if (PdfUtils.isFastClick()) {
            return;
        }
        Intent intent = new Intent(SaveSuccessActivity.this, ImageDetailActivity.class);
        // Sent as a Parcelable, so only the five fields written in writeToParcel reach the detail
        // screen.
        intent.putExtra("scannerImg", fileInfo);
        startActivityForResult(intent, 105);
    }

}
