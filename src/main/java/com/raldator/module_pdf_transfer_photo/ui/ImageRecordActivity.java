/*
 * Lists every stored image record in a swipe-menu RecyclerView and offers share, rename and delete
 * from each row's right-side menu. initView queries all records from the Realm opened by the base
 * class and gives them to PDFFileAdapter. Rename, delete and a 1006 result from a child screen
 * each query again and pass the new results to the adapter with setNewData. The empty-state text
 * is visible whenever the query returns no rows. Rename stores the row's name in currentTitle when
 * the editor dialog is bound and uses it on confirm, so binding must happen before confirming.
 */
package com.raldator.module_pdf_transfer_photo.ui;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.pdf.share.GridSpacingDecoration;
import app.pdf.share.ImageRecordItemClickListener;
import app.pdf.share.PDFFileAdapter;
import app.pdf.share.PdfUtils;
import com.raldator.module_pdf_transfer_photo.ui.bean.PDFTransferPhotoFileInfo;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UriUtils;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import io.realm.OrderedRealmCollection;
import io.realm.OrderedRealmCollectionSnapshot;
import io.realm.RealmResults;

import java.io.File;

import per.goweii.anylayer.AnimHelper;
import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.LayerManager;

public class ImageRecordActivity extends BaseActivity {
    public ImageView ivBack;
    public SwipeRecyclerView recordList;
    /**
     * Live query of all records; adapterPosition from the swipe menu indexes into it. It is
     * replaced after a delete and after a 1006 result.
     */
    public RealmResults<PDFTransferPhotoFileInfo> fileInfos;
    public PDFFileAdapter adapter;
    public TextView tvNoData;
    public ImageView ivScreen;


    /**
     * Both fields delegate to the private methods below and are attached to the list in initView.
     */
    public SwipeMenuCreator swipeMenuCreator = (leftMenu, rightMenu, viewType) -> createSwipeMenu(leftMenu, rightMenu, viewType);
    public OnItemMenuClickListener menuClickListener = (menuBridge, adapterPosition) -> onItemMenuClick(menuBridge, adapterPosition);

    /**
     * Adds three right-side items in a fixed order (share, rename, delete), each 48dp wide and
     * 76dp tall. onItemMenuClick maps menu positions 0, 1 and 2 to this order, so reordering here
     * changes which action each button runs. The left menu gets no items.
     */
    private void createSwipeMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
        int width = SizeUtils.dp2px(48.0F);
        int height = SizeUtils.dp2px(76.0F);

        SwipeMenuItem shareItem = new SwipeMenuItem(this);
        shareItem.setBackgroundColor(getResources().getColor(R.color.tv_FFB200));
        shareItem.setWidth(width);
        shareItem.setHeight(height);
        shareItem.setText(R.string.module_pdf_transfer_photo_tag);
        shareItem.setImage(R.mipmap.ic_module_pdf_transfer_photo_share_white);
        shareItem.setTextSize(12);
        shareItem.setTextTypeface(Typeface.DEFAULT_BOLD);
        shareItem.setTextColor(Color.WHITE);
        rightMenu.addMenuItem(shareItem);


        SwipeMenuItem renameItem = new SwipeMenuItem(this);
        renameItem.setBackgroundColor(getResources().getColor(R.color.tv_146AFF));
        renameItem.setWidth(width);
        renameItem.setHeight(height);
        renameItem.setText(R.string.module_pdf_transfer_photo_rename);
        renameItem.setImage(R.mipmap.ic_module_pdf_transfer_photo_rename_white);
        renameItem.setTextSize(12);
        renameItem.setTextTypeface(Typeface.DEFAULT_BOLD);
        renameItem.setTextColor(Color.WHITE);
        rightMenu.addMenuItem(renameItem);

        SwipeMenuItem deleteItem = new SwipeMenuItem(this);
        deleteItem.setBackgroundColor(getResources().getColor(R.color.bg_FF4242));
        deleteItem.setWidth(width);
        deleteItem.setHeight(height);
        deleteItem.setText(R.string.module_pdf_transfer_photo_delete);
        deleteItem.setImage(R.mipmap.ic_module_pdf_transfer_photo_delete_white);
        deleteItem.setTextSize(12);
        deleteItem.setTextTypeface(Typeface.DEFAULT_BOLD);
        deleteItem.setTextColor(Color.WHITE);
        rightMenu.addMenuItem(deleteItem);

    }


    /**
     * Ignores clicks from any menu other than the right one, and any adapterPosition at or past
     * the current size of fileInfos.
     */
    private void onItemMenuClick(@NonNull SwipeMenuBridge menuBridge, int adapterPosition) {
        int direction = menuBridge.getDirection();
        if (direction != SwipeRecyclerView.RIGHT_DIRECTION) {
            return;
        }
        if (adapterPosition >= fileInfos.size()) return;
        int menuPosition = menuBridge.getPosition();
        // Position 0 shares and position 1 opens the rename editor; both first check that the
        // local file still exists. Position 2 opens the delete dialog without that check.
        switch (menuPosition) {
            case 0: {
                File file = new File(fileInfos.get(adapterPosition).getLocalPathOrEmpty());
                if (!file.exists()) {
                    PdfUtils.showToast(this, "\u56fe\u7247\u4e0d\u5b58\u5728\u6216\u8005\u5df2\u5220\u9664\uff01");
                    return;
                }
                PdfUtils.shareImage(this, UriUtils.file2Uri(file));
            }
            break;
            case 1:
                if (!new File(fileInfos.get(adapterPosition).getLocalPathOrEmpty()).exists()) {
                    PdfUtils.showToast(this, "\u56fe\u7247\u4e0d\u5b58\u5728\u6216\u8005\u5df2\u5220\u9664\uff01");
                    return;
                }
                showEditDialog(menuBridge, adapterPosition);
                break;
            case 2:
                showDeleteDialog(menuBridge, adapterPosition);
                break;
        }
    }


    /**
     * Shows a bottom-sheet name editor. The soft keyboard appears when the sheet shows and hides
     * when it goes. The dismiss icon closes the sheet, the clear icon empties the field and resets
     * the count to 0, and the confirm icon runs renameFile. bindEditDialog fills the field and
     * sets currentTitle.
     */
    public final void showEditDialog(SwipeMenuBridge menuBridge, int adapterPosition) {
        AnyLayer.with(this)
                .contentView(R.layout.dialog_module_pdf_transfer_photo_editor_title)
                .gravity(Gravity.BOTTOM)
                .cancelableOnTouchOutside(false)
                .backgroundResource(R.color.color_000000_80)
                .cancelableOnTouchOutside(false)
                .contentAnim(new LayerManager.IAnim() {
                    @Override
                    public Animator inAnim(View v) {
                        return AnimHelper.createBottomInAnim(v);
                    }

                    @Override
                    public Animator outAnim(View v) {
                        return AnimHelper.createBottomOutAnim(v);
                    }
                })
                .onVisibleChangeListener(new LayerManager.OnVisibleChangeListener() {
                    @Override
                    public void onShow(@NonNull AnyLayer anyLayer) {
                        KeyboardUtils.showSoftInput(ImageRecordActivity.this);
                    }

                    @Override
                    public void onDismiss(@NonNull AnyLayer anyLayer) {
                        KeyboardUtils.hideSoftInput(ImageRecordActivity.this);
                    }
                })
                .bindData(anyLayer -> {
                    bindEditDialog(adapterPosition, anyLayer);
                })
                .onClickToDismiss(R.id.ivDismiss)
                .onClick((anyLayer, view) -> {
                    TextView tvWordCount = anyLayer.getView(R.id.tvWordCount);
                    EditText etFileTitle = anyLayer.getView(R.id.etFileTitle);
                    tvWordCount.setText("0");
                    etFileTitle.setText("");
                    anyLayer.getView(R.id.ivDeleteWord).setVisibility(View.GONE);
                }, R.id.ivDeleteWord)
                .onClick((anyLayer, view) -> {
                    renameFile(adapterPosition, menuBridge, anyLayer, view);
                }, R.id.ivSure)
                .show();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_module_pdf_transfer_photo_image_record;
    }

    public final void bindClickListeners() {
        PdfUtils.setTouchFeedback(this, ivBack);
        ivBack.setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View view) {
        this.finish();
    }

    /**
     * Blank or whitespace-only input shows a toast and leaves the dialog open. Input equal to
     * currentTitle just closes the dialog. Otherwise the suffix of currentTitle decides which
     * extension is appended when it is missing. Example: current "scan.png" and input "trip" gives
     * "trip.png"; current "notes" and input "trip" gives "trip.doc".
     */
    private void renameFile(int adapterPosition, SwipeMenuBridge menuBridge, AnyLayer anyLayer, View view) {
        EditText etFileTitle = anyLayer.getView(R.id.etFileTitle);
        if (TextUtils.isEmpty(etFileTitle.getText().toString().trim())) {
            ToastUtils.showShort(R.string.module_pdf_transfer_photo_toast_input_title);
            return;
        }
        if (etFileTitle.getText().toString().equals(currentTitle)) {
            anyLayer.dismiss();
            return;
        }
        String newTitle = etFileTitle.getText().toString().trim();
        if (currentTitle.endsWith(".png")) {
            if (!newTitle.endsWith(".png")) {
                newTitle = newTitle + ".png";
            }
        } else {
            if (!newTitle.endsWith(".doc")) {
                newTitle = newTitle + ".doc";
            }
        }
        // The duplicate check takes the name as it will be stored, extension included, so "a"
        // and "a.png" are the same name.
        OrderedRealmCollection infos = PDFTransferPhotoFileInfo.queryByFileName(realm, newTitle);
        if (infos.size() != 0) {
            ToastUtils.showShort(R.string.module_pdf_transfer_photo_toast_exist_record);
            return;
        }
        Log.i("newFilePath", "showEditorDialog: " + newTitle);

        // Rows are found by the old name. The snapshot gives the loop a fixed list: once a row's
        // name changes, that row no longer matches the live query, and iterating the live results
        // would skip entries.
        OrderedRealmCollection pdfFileInfos = PDFTransferPhotoFileInfo.queryByFileName(realm, currentTitle);
        realm.beginTransaction();
        OrderedRealmCollectionSnapshot<PDFTransferPhotoFileInfo> pdfFileInfoList = pdfFileInfos.createSnapshot();
        // After this, currentTitle holds the new name, so a second confirm in the same dialog
        // compares against that name.
        currentTitle = newTitle;
        String newFilePath = "";
        if (pdfFileInfoList != null && pdfFileInfoList.size() != 0) {
            for (int i = 0; i < pdfFileInfoList.size(); i++) {
                pdfFileInfoList.get(i).setFilePathValue(newTitle);
                pdfFileInfoList.get(i).setFileNameValue(newTitle);
                // PdfUtils.renameFile renames the file of the list entry at adapterPosition to the
                // new title with ".png" removed, e.g. "trip.png" becomes "trip". The returned path
                // becomes the row's local path, and the creation time is reset to now.
                newFilePath = PdfUtils.renameFile(this.fileInfos.get(adapterPosition).getLocalPathOrEmpty(), newTitle.replace(".png", ""));
                pdfFileInfoList.get(i).setLocalPathValue(newFilePath);
                pdfFileInfoList.get(i).setThumbPathValue(PdfUtils.formatLastModified(new File(this.fileInfos.get(adapterPosition).getLocalPathOrEmpty())));
                pdfFileInfoList.get(i).setCreateTimeMillis(System.currentTimeMillis());
            }
        }
        realm.commitTransaction();
        // After commit, the adapter gets a fresh query of all records so the renamed row shows its
        // new values.
        RealmResults<PDFTransferPhotoFileInfo> allInfos = PDFTransferPhotoFileInfo.queryAll(realm);
        adapter.setNewData(allInfos);
        ToastUtils.showShort(getResources().getString(R.string.module_pdf_transfer_photo_rename_success));
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + newFilePath)));
        menuBridge.closeMenu();
        anyLayer.dismiss();
    }

    /**
     * Flipped by toggleSelect and reset to false each time showDeleteDialog opens the dialog.
     */
    public boolean selectMode = false;

    /**
     * The cancel button dismisses the dialog; bindDeleteDialog wires the select icon and the
     * confirm button for this row.
     */
    public final void showDeleteDialog(SwipeMenuBridge menuBridge, int adapterPosition) {
        selectMode = false;
        AnyLayer.with(this)
                .contentView(R.layout.dialog_module_pdf_transfer_photo_delete)
                .backgroundResource(R.color.color_000000_80)
                .bindData(anyLayer -> {
                })
                .onClickToDismiss(R.id.tv_cancel)
                .bindData(anyLayer -> {
                    bindDeleteDialog(adapterPosition, menuBridge, anyLayer);
                })
                .show();
    }

    /**
     * Fills the field with the row's current name, puts the cursor at the end and shows the
     * length, e.g. "scan.png" shows 8. The watcher keeps the count in step with each edit and
     * shows the clear icon only while the field has text. The currentTitle set here is the name
     * renameFile compares against and searches by.
     */
    private void bindEditDialog(int adapterPosition, AnyLayer anyLayer) {
        TextView tvWordCount = anyLayer.getView(R.id.tvWordCount);
        EditText etFileTitle = anyLayer.getView(R.id.etFileTitle);
        ImageView ivDeleteWord = anyLayer.getView(R.id.ivDeleteWord);
        etFileTitle.setFocusable(true);
        etFileTitle.setFocusableInTouchMode(true);
        etFileTitle.requestFocus();
        currentTitle = fileInfos.get(adapterPosition).getFilePathOrEmpty();
        etFileTitle.setText(currentTitle);
        etFileTitle.setSelection(currentTitle.length());
        tvWordCount.setText(String.valueOf(currentTitle.length()));
        etFileTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().length() > 0) {
                    ivDeleteWord.setVisibility(View.VISIBLE);
                } else {
                    ivDeleteWord.setVisibility(View.GONE);
                }
                tvWordCount.setText(String.valueOf(editable.toString().length()));
            }
        });
    }

    /**
     * Name of the row being renamed. bindEditDialog sets it, and a successful rename replaces it
     * with the new name.
     */
    public String currentTitle = "";

    private void bindDeleteDialog(int adapterPosition, SwipeMenuBridge menuBridge, AnyLayer anyLayer) {
        ImageView ivDeleteSelect = anyLayer.getView(R.id.iv_delete_select);
        TextView tv_delete_all = anyLayer.getView(R.id.tv_delete_all);
        TextView tvTips = anyLayer.getView(R.id.tv_tips);
        tvTips.setText(getString(R.string.module_pdf_transfer_photo_delete_image_tips));
        tv_delete_all.setText(getString(R.string.module_pdf_transfer_photo_delete_image));
        ivDeleteSelect.setOnClickListener(view -> {
            toggleSelect(ivDeleteSelect, view);
        });
        TextView tvSure = anyLayer.getView(R.id.tv_sure);
        tvSure.setOnClickListener(view -> {
            deleteRecord(adapterPosition, menuBridge, anyLayer, view);
        });
    }

    /**
     * Flips selectMode and swaps the icon between the two select images to match.
     */
    private void toggleSelect(ImageView ivDeleteSelect, View view) {
        if (selectMode) {
            selectMode = false;
            ivDeleteSelect.setImageResource(R.mipmap.icon_module_pdf_transfer_photo_select_n);
        } else {
            selectMode = true;
            ivDeleteSelect.setImageResource(R.mipmap.icon_module_pdf_transfer_photo_select_s);
        }
    }

    /**
     * Does nothing before the adapter exists. The file path is read before deleting, because a
     * Realm row cannot be read once it is removed. The local file goes first, then, in one
     * transaction, every row whose name matches that path. A new query then replaces fileInfos and
     * the adapter data, and the empty text appears when no rows remain.
     */
    private void deleteRecord(int adapterPosition, SwipeMenuBridge menuBridge, AnyLayer anyLayer, View view) {
        if (adapter == null) return;
        String filePath = fileInfos.get(adapterPosition).getFilePathOrEmpty();
        PdfUtils.deleteFile(fileInfos.get(adapterPosition).getLocalPathOrEmpty());
        OrderedRealmCollection pdfFileInfo = PDFTransferPhotoFileInfo.queryByFileName(realm, filePath);
        realm.beginTransaction();
        pdfFileInfo.deleteAllFromRealm();
        realm.commitTransaction();
        fileInfos = PDFTransferPhotoFileInfo.queryAll(realm);
        adapter.setNewData(fileInfos);
        if (fileInfos != null && fileInfos.size() > 0) {
            tvNoData.setVisibility(View.GONE);
        } else {
            tvNoData.setVisibility(View.VISIBLE);
        }
        ToastUtils.showShort(getResources().getString(R.string.module_pdf_transfer_photo_delete_success));
        menuBridge.closeMenu();
        anyLayer.dismiss();
    }

    /**
     * Depends on the base class having opened realm in initBaseView before calling this method.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        ivScreen = findViewById(R.id.iv_screen);
        ivBack = findViewById(R.id.iv_back);
        recordList = findViewById(R.id.rc_record);
        tvNoData = findViewById(R.id.tv_no_data);
        bindClickListeners();
        PdfUtils.adjustHeightForNotch(this, ivScreen);
        fileInfos = PDFTransferPhotoFileInfo.queryAll(realm);

        // Inserts the 16dp spacing decoration at index 0 of the list's decorations.
        recordList.addItemDecoration(new GridSpacingDecoration(1, SizeUtils.dp2px(16.0F), false), 0);
        adapter = new PDFFileAdapter(fileInfos, false);
        recordList.setLayoutManager(new LinearLayoutManager(this));
        recordList.setSwipeMenuCreator(swipeMenuCreator);
        recordList.setOnItemMenuClickListener(menuClickListener);
        recordList.setAdapter(adapter);
        adapter.setOnItemClickListener(new ImageRecordItemClickListener(this));
        // The empty-state text and the list never show at the same time; the same check runs again
        // after each reload.
        if (fileInfos != null && fileInfos.size() > 0) {
            tvNoData.setVisibility(View.GONE);
        } else {
            tvNoData.setVisibility(View.VISIBLE);
        }
    }


    /**
     * ImageDetailActivity sets result code 1006 after deleting its image; the list is then queried
     * again and the empty text updated. requestCode is not checked, so any child screen returning
     * 1006 triggers the reload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1006) {
            fileInfos = PDFTransferPhotoFileInfo.queryAll(realm);
            adapter.setNewData(fileInfos);
            if (fileInfos != null && fileInfos.size() > 0) {
                tvNoData.setVisibility(View.GONE);
            } else {
                tvNoData.setVisibility(View.VISIBLE);
            }
        }
    }

}
