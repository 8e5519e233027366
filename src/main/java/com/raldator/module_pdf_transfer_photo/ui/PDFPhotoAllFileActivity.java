/*
 * Shows the PDF files found on external storage in a swipeable list, with tabs that filter by
 * source folder, and can turn a chosen file's rendered pages into one saved image. initView first
 * checks the "security" extra and, only if that passes, scans storage on a background thread;
 * addFileInfo fills the four lists, and uiHandler message 1 then sorts them and builds the
 * adapters on the main thread. Tab clicks set currentTab and swap the list shown by the one
 * fileAdapter, and the swipe menu and delete dialog read currentTab to pick the list an index
 * refers to. For the image, renderHandler message 1 pushes photoItems to the preview list and
 * resizes it, then message 2 captures contentLayout into pageBitmap and ShardImageSaver writes it
 * under a free name; converting gates that capture and is cleared by the cancel button and
 * onDestroy.
 */
package com.raldator.module_pdf_transfer_photo.ui;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.raldator.module_pdf_transfer_photo.R;
import com.raldator.module_pdf_transfer_photo.ui.bean.PDFTransferPhotoFileInfo;
import com.raldator.module_pdf_transfer_photo.ui.view.ZoomRecyclerView;
import com.raldator.security.SecurityVerify;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UriUtils;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import app.pdf.share.EmptyPhotoItemClickListener;
import app.pdf.share.EmptyPhotoSelectListener;
import app.pdf.share.GridSpacingDecoration;
import app.pdf.share.LoadingDialog;
import app.pdf.share.OnSaveListener;
import app.pdf.share.PDFFileAdapter;
import app.pdf.share.PDFPhotoItemClickListener;
import app.pdf.share.PhotoSaveFailureRunnable;
import app.pdf.share.PhotoSaveResultListener;
import app.pdf.share.PdfUtils;
import app.pdf.share.PreviewItem;
import app.pdf.share.WatermarkAdapter;
import lib.util.ViewCaptureUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import per.goweii.anylayer.AnimHelper;
import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.LayerManager;

/**
 * Activity that owns all list and conversion state; every field is read and written on the main
 * thread except the lists filled during the scan, pageBitmap, and imageName, which are written on
 * worker threads.
 */
public class PDFPhotoAllFileActivity extends BaseActivity {

    public SwipeRecyclerView pdfRecyclerView;
    public TextView allFileCountView;
    public TextView wechatCountView, qqCountView, dingtalkCountView, noDataView;
    public LinearLayout allTab, wechatTab, qqTab, dingtalkTab;
    public TextView allPieceView, wechatPieceView, qqPieceView, dingtalkPieceView, detailTitleView;
    public ImageView backButton, searchButton;
    public WatermarkAdapter photoAdapter;
    public PDFFileAdapter fileAdapter;
    public AnyLayer progressLayer;
    public PDFTransferPhotoFileInfo currentFileInfo;
    /**
     * Page previews shown by photoAdapter; renderHandler assigns this same list object to the
     * adapter and reads its first item to size the preview.
     */
    public ArrayList<PreviewItem> photoItems = new ArrayList<>();

    /**
     * Every PDF the scan finds; the three lists below hold the same info objects again as subsets,
     * and a path may match more than one of them.
     */
    public ArrayList<PDFTransferPhotoFileInfo> files = new ArrayList<>();
    public ArrayList<PDFTransferPhotoFileInfo> dingtalkFiles = new ArrayList<>();
    public ArrayList<PDFTransferPhotoFileInfo> qqFiles = new ArrayList<>();
    public ArrayList<PDFTransferPhotoFileInfo> wechatFiles = new ArrayList<>();
    public List<String> pathList = new ArrayList<>();

    /**
     * Puts the caller's string under the "security" key, which initView passes to SecurityVerify
     * before doing anything else.
     */
    public static void startActivity(Context context, String security) {
        Intent intent = new Intent(context, PDFPhotoAllFileActivity.class);
        intent.putExtra("security", security);
        context.startActivity(intent);
    }

    /**
     * Lets code outside the class set the flag that the capture thread in renderHandler checks; it
     * returns the value it was given.
     */
    public static boolean setConverting(PDFPhotoAllFileActivity activity, boolean converting) {
        activity.converting = converting;
        return converting;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_module_pdf_transfer_photo_all_file;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        pdfRecyclerView = findViewById(R.id.rc_pdf);
        allFileCountView = findViewById(R.id.tv_all_file_number);
        wechatCountView = findViewById(R.id.tv_wechat_file_count);
        qqCountView = findViewById(R.id.tv_qq_file_count);
        dingtalkCountView = findViewById(R.id.tv_dingtalk_file_count);
        noDataView = findViewById(R.id.tv_no_data);
        allPieceView = findViewById(R.id.tv_all_piece);
        wechatPieceView = findViewById(R.id.tv_wechat_piece);
        qqPieceView = findViewById(R.id.tv_qq_piece);
        dingtalkPieceView = findViewById(R.id.tv_dingtalk_piece);
        detailTitleView = findViewById(R.id.tv_detail_title);
        backButton = findViewById(R.id.iv_back);
        searchButton = findViewById(R.id.iv_search);
        allTab = findViewById(R.id.ll_file_all);
        wechatTab = findViewById(R.id.ll_file_wechat);
        qqTab = findViewById(R.id.ll_file_qq);
        dingtalkTab = findViewById(R.id.ll_file_dingtalk);
        photoRecyclerView = findViewById(R.id.rc_pdf_photo);
        NestedScrollView scroller = findViewById(R.id.scroller);
        contentLayout = findViewById(R.id.csl_rc);
        ImageView screen = findViewById(R.id.iv_screen);

        // Resizes the iv_screen view to suit the notch before any content is shown.
        PdfUtils.adjustHeightForNotch(this, screen);

        // Listeners are bound before the security check, so the back button works even when the
        // error view is shown.
        bindClickListeners();

        String security = getIntent().getStringExtra("security");
        boolean result = SecurityVerify.securityPackageName(getPackageName(), security);
        // On a failed check the error view is shown and no scan starts, so fileAdapter and
        // photoAdapter stay null; the tab handlers and confirmDelete check fileAdapter for that
        // reason.
        if (!result) {
            findViewById(R.id.csl_error).setVisibility(View.VISIBLE);
            return;
        }
        new LoadingDialog(this, R.style.loading_progress).waitingText.setText("loading");
        detailTitleView.setText("PDF转图片");
        showProductionDialog();
        // Breadth-first walk of external storage off the main thread; the lists are only appended
        // to here and are read on the main thread only after message 1 is handled.
        new Thread() {
            @Override
            public void run() {
                super.run();
                String sdPath = Environment.getExternalStorageDirectory().getPath();
                LinkedList<File> fileList = new LinkedList<>();
                File file = new File(sdPath);
                File[] fs = file.listFiles();
                // listFiles gives null for an unreadable folder, so the scan then finds nothing at
                // the top level but still sends message 1.
                if (fs != null) {
                    for (int i = 0; i < fs.length; i++) {
                        if (fs[i].isDirectory()) {
                            fileList.add(fs[i]);
                        } else {
                            String fileName = fs[i].getName();
                            // The match is case-sensitive, so "a.pdf" is collected but "A.PDF" is
                            // not.
                            if (fileName.endsWith(".pdf")) {
                                addFileInfo(fs[i]);
                            }
                        }
                    }
                }
                // Folders go to the back of the queue, so all files one level down are handled
                // before any two levels down; there is no depth limit.
                while (!fileList.isEmpty()) {
                    File one = fileList.removeFirst();
                    if (one.isDirectory()) {
                        File[] fsOne = one.listFiles();
                        // An unreadable or vanished folder is skipped, and the walk goes on.
                        if (fsOne == null) continue;
                        for (int i = 0; i < fsOne.length; i++) {
                            if (fsOne[i].isDirectory()) {
                                fileList.add(fsOne[i]);
                            } else {
                                String fsOneName = fsOne[i].getName();
                                if (fsOneName.endsWith(".pdf")) {
                                    addFileInfo(fsOne[i]);
                                }
                            }
                        }
                    } else {
                        String name = one.getName();
                        if (name.endsWith(".pdf")) {
                            addFileInfo(one);
                        }
                    }
                }
                // Hands the finished lists to uiHandler on the main thread.
                uiHandler.sendEmptyMessage(1);
            }
        }.start();
    }

    /**
     * Adds touch feedback to the header buttons and the four tabs, then routes each click to its
     * handler.
     */
    public final void bindClickListeners() {
        PdfUtils.setTouchFeedback(this, backButton);
        PdfUtils.setTouchFeedback(this, searchButton);
        PdfUtils.setTouchFeedback(this, allTab);
        PdfUtils.setTouchFeedback(this, wechatTab);
        PdfUtils.setTouchFeedback(this, qqTab);
        PdfUtils.setTouchFeedback(this, dingtalkTab);

        backButton.setOnClickListener(this::onBackClick);
        searchButton.setOnClickListener(this::onSearchClick);
        allTab.setOnClickListener(this::onAllClick);
        wechatTab.setOnClickListener(this::onWechatClick);
        qqTab.setOnClickListener(this::onQqClick);
        dingtalkTab.setOnClickListener(this::onDingtalkClick);
    }

    /**
     * Greys every tab label and hides every marker; each tab handler calls this first and then
     * highlights only its own tab.
     */
    public final void resetTabs() {
        allFileCountView.setTextColor(ContextCompat.getColor(this, R.color.color_656565_100));
        wechatCountView.setTextColor(ContextCompat.getColor(this, R.color.color_656565_100));
        qqCountView.setTextColor(ContextCompat.getColor(this, R.color.color_656565_100));
        dingtalkCountView.setTextColor(ContextCompat.getColor(this, R.color.color_656565_100));
        allPieceView.setVisibility(View.GONE);
        wechatPieceView.setVisibility(View.GONE);
        qqPieceView.setVisibility(View.GONE);
        dingtalkPieceView.setVisibility(View.GONE);
    }

    @SuppressLint("HandlerLeak")
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Each label is a fixed text with the list size in parentheses, for example six
                // files gives a count of 6 on the first tab.
                allFileCountView.setText("全部(" + files.size() + ")");
                wechatCountView.setText("微信(" + wechatFiles.size() + ")");
                qqCountView.setText("QQ(" + qqFiles.size() + ")");
                dingtalkCountView.setText("钉钉(" + dingtalkFiles.size() + ")");
                // Sorting happens here rather than in the scan so the lists are changed only on
                // the main thread once the scan thread is done.
                sortByDate(files);
                sortByDate(wechatFiles);
                sortByDate(qqFiles);
                sortByDate(dingtalkFiles);
                pdfRecyclerView.addItemDecoration(new GridSpacingDecoration(1, SizeUtils.dp2px(16.0F), false), 0);
                // The single adapter starts on the full list; tab clicks and deletes later swap
                // its data with setNewData.
                fileAdapter = new PDFFileAdapter(files, true);
                pdfRecyclerView.setLayoutManager(new LinearLayoutManager(PDFPhotoAllFileActivity.this));
                pdfRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
                pdfRecyclerView.setOnItemMenuClickListener(menuClickListener);
                pdfRecyclerView.setAdapter(fileAdapter);
                fileAdapter.setOnItemChildClickListener(new PDFPhotoItemClickListener(PDFPhotoAllFileActivity.this));
                fileAdapter.setOnItemClickListener(new EmptyPhotoItemClickListener(PDFPhotoAllFileActivity.this));
                // With no files found the empty view is shown and the adapter keeps the empty
                // list.
                if (files != null && files.size() > 0) {
                    noDataView.setVisibility(View.GONE);
                    fileAdapter.setNewData(files);
                } else {
                    noDataView.setVisibility(View.VISIBLE);
                }
                // Closes the dialog that was showing, if any, now that the scan has ended.
                if (layer != null && layer.isShow()) {
                    layer.dismiss();
                }
                // photoAdapter exists only from here on; renderHandler message 1 writes to it, so
                // it needs this message handled first.
                photoAdapter = new WatermarkAdapter(PDFPhotoAllFileActivity.this, photoItems,new EmptyPhotoSelectListener(PDFPhotoAllFileActivity.this));
                photoRecyclerView.setAdapter(photoAdapter);
                photoRecyclerView.setEnableScale(true);
                photoRecyclerView.setEnabled(false);
            }
        }
    };

    /**
     * Adds the same two right-side items to every row; share is added first and delete second,
     * which gives the menu positions 0 and 1 that onItemMenuClick checks.
     */
    public SwipeMenuCreator swipeMenuCreator = (leftMenu, rightMenu, viewType) -> {
        // Both items are 48dp wide and 76dp tall, converted to pixels for the device.
        int width = SizeUtils.dp2px(48.0F);
        int height = SizeUtils.dp2px(76.0F);

        SwipeMenuItem shareItem = new SwipeMenuItem(PDFPhotoAllFileActivity.this);
        shareItem.setBackgroundColor(getResources().getColor(R.color.tv_FFB200));
        shareItem.setWidth(width);
        shareItem.setHeight(height);
        shareItem.setText(R.string.module_pdf_transfer_photo_tag);
        shareItem.setImage(R.mipmap.ic_module_pdf_transfer_photo_share_white);
        shareItem.setTextSize(12);
        shareItem.setTextTypeface(Typeface.DEFAULT_BOLD);
        shareItem.setTextColor(Color.WHITE);

        SwipeMenuItem deleteItem = new SwipeMenuItem(PDFPhotoAllFileActivity.this);
        deleteItem.setBackgroundColor(getResources().getColor(R.color.bg_FF4242));
        deleteItem.setWidth(width);
        deleteItem.setHeight(height);
        deleteItem.setText(R.string.module_pdf_transfer_photo_delete);
        deleteItem.setImage(R.mipmap.ic_module_pdf_transfer_photo_delete_white);
        deleteItem.setTextSize(12);
        deleteItem.setTextTypeface(Typeface.DEFAULT_BOLD);
        deleteItem.setTextColor(Color.WHITE);

        rightMenu.addMenuItem(shareItem);
        rightMenu.addMenuItem(deleteItem);
    };

    /**
     * Forwards every swipe-menu click with the row position in the list shown now.
     */
    public OnItemMenuClickListener menuClickListener = (menuBridge, position) -> {
        onItemMenuClick(menuBridge, position);
    };

    /**
     * Which list the screen shows: 0 is files, 1 wechatFiles, 2 qqFiles, 3 dingtalkFiles; set only
     * by the tab handlers and read to map a row position to a list.
     */
    public int currentTab = 0;

    private void onItemMenuClick(SwipeMenuBridge menuBridge, int position) {
        // Only the right-side menu is handled. The position is checked
        // against the size of the list on the current tab, so a stale index does nothing.
        if (menuBridge.getDirection() == SwipeRecyclerView.RIGHT_DIRECTION) {
            int max = 0;
            if (currentTab == 0) {
                max = files.size();
            } else if (currentTab == 1) {
                max = wechatFiles.size();
            } else if (currentTab == 2) {
                max = qqFiles.size();
            } else {
                max = dingtalkFiles.size();
            }
            if (position < max) {
                // Index of the tapped item in the right menu, in the order the creator added them.
                int menuPosition = menuBridge.getPosition();
                if (menuPosition == 0) {

                    File file = new File(files.get(position).getLocalPathOrEmpty());
                    if (currentTab == 0) {
                        file = new File(files.get(position).getLocalPathOrEmpty());
                        // The chosen file is remembered in currentFileInfo as well as being
                        // shared.
                        currentFileInfo = files.get(position);
                    } else if (currentTab == 1) {
                        file = new File(wechatFiles.get(position).getLocalPathOrEmpty());
                        currentFileInfo = wechatFiles.get(position);
                    } else if (currentTab == 2) {
                        file = new File(qqFiles.get(position).getLocalPathOrEmpty());
                        currentFileInfo = qqFiles.get(position);
                    } else if (currentTab == 3) {
                        file = new File(dingtalkFiles.get(position).getLocalPathOrEmpty());
                        currentFileInfo = dingtalkFiles.get(position);
                    }
                    // If the file is gone from disk, nothing is shared and no message is shown.
                    if (!file.exists()) {
                        return;
                    }
                    PdfUtils.sharePdf(PDFPhotoAllFileActivity.this, UriUtils.file2Uri(file));

                } else if (menuPosition == 1) {
                    // Deletion waits for the dialog; the row position is carried through to
                    // confirmDelete.
                    showDeleteDialog(menuBridge, position);
                }
            }
        }
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Ignores rapid repeated taps, then opens ImageRecordActivity.
     */
    public final void onSearchClick(View v) {
        if (PdfUtils.isFastClick()) return;
        Intent intent = new Intent(this, ImageRecordActivity.class);
        startActivity(intent);
    }

    /**
     * Selects the first tab: sets currentTab, highlights its label and marker, and shows the list
     * or the empty view depending on whether the list has items.
     */
    private void onAllClick(View v) {
        if (PdfUtils.isFastClick()) return;
        currentTab = 0;
        resetTabs();
        allFileCountView.setTextColor(ContextCompat.getColor(this, R.color.color_d0d0d0_100));
        allPieceView.setVisibility(View.VISIBLE);
        if (files != null && files.size() > 0) {
            noDataView.setVisibility(View.GONE);
            pdfRecyclerView.setVisibility(View.VISIBLE);
            // The adapter is null until the scan ends, so a tab click before then changes only the
            // tab's look.
            if (fileAdapter != null) {
                fileAdapter.setNewData(files);
            }
        } else {
            noDataView.setVisibility(View.VISIBLE);
            pdfRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Same steps as onAllClick for tab 1 and wechatFiles.
     */
    private void onWechatClick(View v) {
        if (PdfUtils.isFastClick()) return;
        currentTab = 1;
        resetTabs();
        wechatCountView.setTextColor(ContextCompat.getColor(this, R.color.color_d0d0d0_100));
        wechatPieceView.setVisibility(View.VISIBLE);
        if (wechatFiles != null && wechatFiles.size() > 0) {
            noDataView.setVisibility(View.GONE);
            pdfRecyclerView.setVisibility(View.VISIBLE);
            if (fileAdapter != null) {
                fileAdapter.setNewData(wechatFiles);
            }
        } else {
            noDataView.setVisibility(View.VISIBLE);
            pdfRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Same steps as onAllClick for tab 2 and qqFiles.
     */
    private void onQqClick(View v) {
        if (PdfUtils.isFastClick()) return;
        currentTab = 2;
        resetTabs();
        qqCountView.setTextColor(ContextCompat.getColor(this, R.color.color_d0d0d0_100));
        qqPieceView.setVisibility(View.VISIBLE);
        if (qqFiles != null && qqFiles.size() > 0) {
            noDataView.setVisibility(View.GONE);
            pdfRecyclerView.setVisibility(View.VISIBLE);
            if (fileAdapter != null) {
                fileAdapter.setNewData(qqFiles);
            }
        } else {
            noDataView.setVisibility(View.VISIBLE);
            pdfRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Same steps as onAllClick for tab 3 and dingtalkFiles.
     */
    private void onDingtalkClick(View v) {
        if (PdfUtils.isFastClick()) return;
        currentTab = 3;
        resetTabs();
        dingtalkCountView.setTextColor(ContextCompat.getColor(this, R.color.color_d0d0d0_100));
        dingtalkPieceView.setVisibility(View.VISIBLE);
        if (dingtalkFiles != null && dingtalkFiles.size() > 0) {
            noDataView.setVisibility(View.GONE);
            pdfRecyclerView.setVisibility(View.VISIBLE);
            if (fileAdapter != null) {
                fileAdapter.setNewData(dingtalkFiles);
            }
        } else {
            noDataView.setVisibility(View.VISIBLE);
            pdfRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Newest first; files of equal dates keep their scan order.
     */
    public final void sortByDate(ArrayList<PDFTransferPhotoFileInfo> files) {
        // Sorts in place with a raw Comparator and casts; dates come from parsing each item's
        // thumb path.
        Collections.sort(files, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                PDFTransferPhotoFileInfo file1 = (PDFTransferPhotoFileInfo) o1;
                PDFTransferPhotoFileInfo file2 = (PDFTransferPhotoFileInfo) o2;
                // The arguments are swapped, file2 before file1: if file1 parses to an earlier
                // date, the result is positive and file2 is placed first.
                return PdfUtils.parseDate(file2.getThumbPathOrEmpty()).compareTo(PdfUtils.parseDate(file1.getThumbPathOrEmpty()));
            }
        });
    }

    /**
     * Runs on the scan thread for each PDF found; builds one info object and adds it to files and
     * to each folder list whose path substring test matches.
     */
    public final void addFileInfo(File file) {
        PDFTransferPhotoFileInfo info = PdfUtils.buildFileInfo(file);
        files.add(info);
        // The check builds its prefix from the external storage root, while the other two tests
        // match a substring anywhere in the path.
        if (file.toString().contains(Environment.getExternalStorageDirectory() + "/DingTalk")) {
            dingtalkFiles.add(info);
        }
        if (file.toString().contains("/Android/data/com.tencent.mobileqq") ||
                file.toString().contains("/tencent/QQfile_recv")) {
            qqFiles.add(info);
        }
        if (file.toString().contains("/Android/data/com.tencent.mm/MicroMsg") ||
                file.toString().contains("/tencent/MicroMsg/Download")) {
            wechatFiles.add(info);
        }
    }

    /**
     * Clears selected each time, so the dialog's checkbox always opens unchecked; the cancel view
     * closes the dialog without deleting.
     */
    public final void showDeleteDialog(SwipeMenuBridge menuBridge, int position) {
        selected = false;
        AnyLayer.with(this)
                .contentView(R.layout.dialog_module_pdf_transfer_photo_delete)
                .backgroundResource(R.color.color_000000_80)
                .bindData(layer -> {
                })
                .onClickToDismiss(R.id.tv_cancel)
                .bindData((layer) -> bindDeleteDialog(position, menuBridge, layer))
                .show();
    }

    /**
     * State of the checkbox in the delete dialog, flipped by toggleSelect.
     */
    public boolean selected = false;

    /**
     * Wires the checkbox and the confirm button of the open dialog; the confirm click carries the
     * row position and menu bridge from the swipe.
     */
    private void bindDeleteDialog(int position, SwipeMenuBridge menuBridge, AnyLayer layer) {
        ImageView ivSelect = layer.getView(R.id.iv_delete_select);
        ivSelect.setOnClickListener(v -> toggleSelect(ivSelect, v));

        TextView tvSure = layer.getView(R.id.tv_sure);
        tvSure.setOnClickListener(v -> confirmDelete(position, menuBridge, layer, v));
    }

    /**
     * Flips selected and shows the matching checked or unchecked image.
     */
    private void toggleSelect(ImageView ivSelect, View v) {
        if (selected) {
            selected = false;
            ivSelect.setImageResource(R.mipmap.icon_module_pdf_transfer_photo_select_n);
        } else {
            selected = true;
            ivSelect.setImageResource(R.mipmap.icon_module_pdf_transfer_photo_select_s);
        }
    }

    /**
     * Deletes the file at position in the list for currentTab, removes its entry from the lists,
     * then refreshes the adapter, the four counts, and closes the menu and dialog.
     */
    public final void confirmDelete(int position, SwipeMenuBridge menuBridge, AnyLayer layer, View v) {
        if (fileAdapter == null) return;
        int index = -1;
        if (currentTab == 0) {
            // The disk delete comes first; the path is then read from the info object, which is
            // still in the list.
            PdfUtils.deleteFile(files.get(position).getLocalPathOrEmpty());
            String localPath = files.get(position).getLocalPathOrEmpty();
            // On the first tab the entry is matched by local path in each folder list, and only
            // the first match in each list is removed.
            if (wechatFiles != null && wechatFiles.size() != 0) {
                for (int i = 0; i < wechatFiles.size(); i++) {
                    if (wechatFiles.get(i).getLocalPathOrEmpty().equals(localPath)) {
                        index = i;
                        break;
                    }
                }
            }
            if (index != -1) {
                wechatFiles.remove(index);
                // Reset after each removal so that -1 means not found for the next list.
                index = -1;
            }
            if (qqFiles != null && qqFiles.size() != 0) {
                for (int i = 0; i < qqFiles.size(); i++) {
                    if (qqFiles.get(i).getLocalPathOrEmpty().equals(localPath)) {
                        index = i;
                        break;
                    }
                }
            }
            if (index != -1) {
                qqFiles.remove(index);
                index = -1;
            }
            if (dingtalkFiles != null && dingtalkFiles.size() != 0) {
                for (int i = 0; i < dingtalkFiles.size(); i++) {
                    if (dingtalkFiles.get(i).getLocalPathOrEmpty().equals(localPath)) {
                        index = i;
                        break;
                    }
                }
            }
            if (index != -1) {
                dingtalkFiles.remove(index);
            }
            // Removed by position only after the path lookups, which still needed the entry in the
            // list.
            files.remove(position);
            // Both branches pass the list, so the adapter also shows an emptied list; only the
            // empty view differs.
            if (files != null && files.size() > 0) {
                noDataView.setVisibility(View.GONE);
                fileAdapter.setNewData(files);
            } else {
                noDataView.setVisibility(View.VISIBLE);
                fileAdapter.setNewData(files);
            }
        } else if (currentTab == 1) {
            PdfUtils.deleteFile(wechatFiles.get(position).getLocalPathOrEmpty());
            String localPath = wechatFiles.get(position).getLocalPathOrEmpty();
            // Deleting from a folder tab also removes the same path from files, so the first tab's
            // count drops as well.
            removeFromAll(localPath);
            wechatFiles.remove(position);
            if (wechatFiles != null && wechatFiles.size() > 0) {
                noDataView.setVisibility(View.GONE);
                fileAdapter.setNewData(wechatFiles);
            } else {
                noDataView.setVisibility(View.VISIBLE);
                fileAdapter.setNewData(wechatFiles);
            }
        } else if (currentTab == 2) {
            PdfUtils.deleteFile(qqFiles.get(position).getLocalPathOrEmpty());
            String localPath = qqFiles.get(position).getLocalPathOrEmpty();
            removeFromAll(localPath);
            qqFiles.remove(position);
            if (qqFiles != null && qqFiles.size() > 0) {
                noDataView.setVisibility(View.GONE);
                fileAdapter.setNewData(qqFiles);
            } else {
                noDataView.setVisibility(View.VISIBLE);
                fileAdapter.setNewData(qqFiles);
            }
        } else if (currentTab == 3) {
            PdfUtils.deleteFile(dingtalkFiles.get(position).getLocalPathOrEmpty());
            String localPath = dingtalkFiles.get(position).getLocalPathOrEmpty();
            removeFromAll(localPath);
            dingtalkFiles.remove(position);
            if (dingtalkFiles != null && dingtalkFiles.size() > 0) {
                noDataView.setVisibility(View.GONE);
                fileAdapter.setNewData(dingtalkFiles);
            } else {
                noDataView.setVisibility(View.VISIBLE);
                fileAdapter.setNewData(dingtalkFiles);
            }
        }

        // All four counts are rewritten, since one delete can shrink more than one list.
        allFileCountView.setText("全部(" + files.size() + ")");
        wechatCountView.setText("微信(" + wechatFiles.size() + ")");
        qqCountView.setText("QQ(" + qqFiles.size() + ")");
        dingtalkCountView.setText("钉钉(" + dingtalkFiles.size() + ")");
        ToastUtils.showShort(getResources().getString(R.string.module_pdf_transfer_photo_delete_success));
        menuBridge.closeMenu();
        layer.dismiss();
    }

    /**
     * Removes the first entry in files whose local path equals localPath; does nothing if none
     * matches.
     */
    public final void removeFromAll(String localPath) {
        int index = -1;
        if (files != null && files.size() != 0) {
            for (int i = 0; i < files.size(); i++) {
                if (files.get(i).getLocalPathOrEmpty().equals(localPath)) {
                    index = i;
                    break;
                }
            }
        }
        if (index != -1) {
            files.remove(index);
        }
    }

    /**
     * Progress dialog that outside taps and the back key can't close; only the cancel view can,
     * and it also clears converting. The layer is kept in progressLayer.
     */
    public final void showCompressingDialog() {
        progressLayer = AnyLayer.with(this);
        progressLayer.contentView(R.layout.dialog_module_pdf_transfer_photo_compressioning)
                .cancelableOnTouchOutside(false)
                .cancelableOnClickKeyBack(false)
                .backgroundColorInt(getResources().getColor(R.color.color_000000_80))
                .gravity(Gravity.CENTER)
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
                .bindData(layer -> setupProgressView(layer))
                .onClick((layer, v) -> onCancelClick(layer, v), R.id.tv_transform_cancel)
                .show();
    }

    /**
     * Slides the centre image down by a tenth of its parent's height over two seconds, restarting
     * forever while the dialog shows.
     */
    private void setupProgressView(AnyLayer layer) {
        TextView tvProgress = layer.getView(R.id.tv_transform_progress);
        ImageView centerImg = layer.getView(R.id.iv_dialog_center);
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0.1f
        );
        anim.setDuration(2000);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.RESTART);
        centerImg.startAnimation(anim);
    }

    /**
     * Clearing converting makes a capture thread that has not yet started its work return without
     * saving.
     */
    private void onCancelClick(AnyLayer layer, View v) {
        converting = false;
        layer.dismiss();
    }

    public ZoomRecyclerView photoRecyclerView;
    public ConstraintLayout contentLayout;

    /**
     * Branches on resultCode alone; 1001 is passed back to the caller, 1002 is passed back and
     * this activity closes, and 101 loads "scannerDoc" into currentFileInfo and opens the progress
     * dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1005) {
        } else if (resultCode == 1001) {
            setResult(resultCode);
        } else if (resultCode == 1002) {
            setResult(resultCode);
            finish();
        } else if (resultCode == 101) {
            Log.e("3213131", "handleMessage:3 ");
            currentFileInfo = data.getParcelableExtra("scannerDoc");
            showCompressingDialog();
        }
    }

    /**
     * Written by the capture thread and read by the save thread that ShardImageSaver starts.
     */
    public Bitmap pageBitmap = null;
    /**
     * Gate for the capture in renderHandler; cleared by the cancel button and by onDestroy.
     */
    public boolean converting = false;
    @SuppressLint("HandlerLeak")
    public Handler renderHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Without the preview view there is nothing to size or capture, so the chain stops
                // here.
                if (photoRecyclerView == null) return;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        photoAdapter.items = photoItems;
                        photoAdapter.notifyDataSetChanged();
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) photoRecyclerView.getLayoutParams();
                        // Needs at least one preview item; the first page's bitmap sets the size
                        // for all pages.
                        PreviewItem item = photoItems.get(0);
                        // Multiplication binds before the string join, so width 1080, height 1528
                        // and 3 pages give "1080:4584", an aspect ratio for all pages stacked.
                        ratio = item.bitmap.getWidth() + ":" + item.bitmap.getHeight() * photoItems.size();
                        Log.e("241413414", "run: " + ratio);
                        params.dimensionRatio = ratio;
                        photoRecyclerView.setLayoutParams(params);
                        // Capture is queued as a separate message after the new layout params are
                        // set.
                        renderHandler.sendEmptyMessage(2);
                    }
                });
            }else if (msg.what == 2){
                Log.e("3213131", "handleMessage: 12" );
                // The capture runs off the main thread and stops early if converting was cleared,
                // the activity is finishing, or the capture gave no bitmap.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (!converting) return;
                        pageBitmap = ViewCaptureUtils.capture(contentLayout);
                        if (PDFPhotoAllFileActivity.this.isFinishing()) return;
                        if (pageBitmap == null) return;
                        try {
                            ShardImageSaver imageSaver = new ShardImageSaver(PDFPhotoAllFileActivity.this);
                            imageSaver.saveImage(new PhotoSaveResultListener(PDFPhotoAllFileActivity.this));
                        } catch (Exception e) {
                            e.printStackTrace();
                            runOnUiThread(new PhotoSaveFailureRunnable(PDFPhotoAllFileActivity.this));
                        }
                    }
                }).start();
            }
        }
    };

    public String ratio = "";

    /**
     * Saves pageBitmap as a PNG named after the PDF in currentFileInfo; the constructor ignores
     * its argument, and all state comes from the outer activity.
     */
    public class ShardImageSaver {

        public ShardImageSaver(Context context) {
        }

        public void saveImage(OnSaveListener listener) {
            File pdfFile = new File(currentFileInfo.getLocalPathOrEmpty());
            String name = pdfFile.getName();
            // Every ".pdf" in the name is removed, so "report.pdf" gives "report".
            String baseName = name.replace(".pdf", "");
            String fileImageName = baseName;
            File file = new File(PdfUtils.getSdCardPath() + "/shard" + File.separator + baseName + ".png");
            // Each clash tries the next number: "a.png" taken gives "a(1).png", and if that is
            // taken too, "a(2).png". The loop ends only when a free name is found.
            int index = 1;
            while (file.exists()) {
                fileImageName = String.format("%s(%s)", baseName, index++);
                file = new File(PdfUtils.getSdCardPath() + "/shard" + File.separator + fileImageName + ".png");
            }
            // Stored in the outer field so the save thread below uses the free name chosen here.
            imageName = fileImageName + ".png";
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Saving runs on its own thread. saveBitmap gives "" when the write fails:
                        // that, like an exception, goes to the failure handler, not the listener.
                        String saved = PdfUtils.saveBitmap(pageBitmap, imageName, PDFPhotoAllFileActivity.this);
                        if (saved.isEmpty()) {
                            runOnUiThread(new PhotoSaveFailureRunnable(PDFPhotoAllFileActivity.this));
                        } else {
                            listener.onSaved(saved);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(new PhotoSaveFailureRunnable(PDFPhotoAllFileActivity.this));
                    }
                }
            }).start();

        }
    }

    public String imageName = "";

    /**
     * Clears converting so a capture thread that has not yet run its check exits without saving.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        converting = false;
    }

    @Override
    public void initAnylayerShow() {
    }

}
