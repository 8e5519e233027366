/*
 * Lists every PDF found on external storage under four tabs (all, WeChat, QQ and DingTalk) and
 * lets a swipe menu share or delete one. It also shows preview pages and saves a screenshot of
 * them as a PNG. initView checks the caller's security extra, then scans storage on a worker
 * thread. The scan fills four lists that share the same info objects and then posts message 1 to
 * uiHandler, which sorts the lists newest first and builds the adapter. currentTab (0 to 3) picks
 * which list the adapter shows and which list swipe positions index into. Export runs through
 * progressHandler: message 1 resizes the preview, then message 2 captures contentLayout off the
 * main thread and hands it to ImageSaver, skipped when taskRunning is false.
 */
package com.raldator.module_pdf_transfer_photo.ui;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.raldator.module_pdf_transfer_photo.ui.bean.PDFTransferPhotoFileInfo;
import com.raldator.module_pdf_transfer_photo.ui.view.ZoomRecyclerView;
import com.raldator.security.SecurityVerify;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UriUtils;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import app.pdf.share.EmptyItemClickListener;
import app.pdf.share.EmptySelectListener;
import app.pdf.share.GridSpacingDecoration;
import app.pdf.share.LoadingDialog;
import app.pdf.share.OnSaveListener;
import app.pdf.share.PDFAllFileItemClickListener;
import app.pdf.share.PDFFileAdapter;
import app.pdf.share.PdfUtils;
import app.pdf.share.PreviewItem;
import app.pdf.share.SaveFailureRunnable;
import app.pdf.share.SaveResultListener;
import app.pdf.share.WatermarkAdapter;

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
 * PDF list activity.
 */
public class PDFAllFileActivity extends BaseActivity {
    /**
     * File list whose adapter shows one of the four file lists at a time, with a right-side swipe
     * menu on each row.
     */
    public SwipeRecyclerView recyclerView;
    public TextView allFileCountView;
    public TextView wechatFileCountView;
    public TextView qqFileCountView;
    public TextView dingtalkFileCountView;
    public TextView noDataView;
    public TextView allPieceView;
    public TextView wechatPieceView;
    public TextView qqPieceView;
    public TextView dingtalkPieceView;
    public TextView detailTitleView;
    public ImageView backButton;
    public ImageView searchButton;
    /**
     * Shows photoItems. Scaling is turned on but the view is disabled after setup, and
     * progressHandler rewrites its dimension ratio to fit all pages.
     */
    public ZoomRecyclerView zoomRecyclerView;
    /**
     * The view captured as a bitmap by progressHandler message 2; that bitmap is what ImageSaver
     * writes.
     */
    public ConstraintLayout contentLayout;
    public WatermarkAdapter photoAdapter;
    /**
     * The file that the last share or scanner result set. ImageSaver builds the PNG name from its
     * local path, so it must be set before a save starts.
     */
    public PDFTransferPhotoFileInfo currentFile;
    /**
     * Pages shown in the preview. progressHandler reads the first item's bitmap size, so this list
     * must hold at least one item when its message 1 arrives.
     */
    public ArrayList<PreviewItem> photoItems = new ArrayList<>();
    /**
     * Every PDF found. The three source lists hold some of the same info objects, so removing a
     * file means updating each list on its own.
     */
    public ArrayList<PDFTransferPhotoFileInfo> allFiles = new ArrayList<>();
    public ArrayList<PDFTransferPhotoFileInfo> dingtalkFiles = new ArrayList<>();
    public ArrayList<PDFTransferPhotoFileInfo> qqFiles = new ArrayList<>();
    public ArrayList<PDFTransferPhotoFileInfo> wechatFiles = new ArrayList<>();
    public List<String> pendingPaths = new ArrayList<>();
    public LinearLayout allFileLayout;
    public LinearLayout wechatLayout;
    public LinearLayout qqLayout;
    public LinearLayout dingtalkLayout;
    /**
     * Selected tab: 0 all, 1 WeChat, 2 QQ, 3 DingTalk. Swipe positions are read as indexes into
     * the matching list, so this value must agree with what the adapter shows.
     */
    public int currentTab = 0;
    public PDFFileAdapter fileAdapter;
    /**
     * Checked by the capture thread before it takes the screenshot. cancelTask and onDestroy clear
     * it, and setTaskRunning sets it.
     */
    public boolean taskRunning = false;
    public AnyLayer progressLayer;
    @SuppressLint("HandlerLeak")
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Labels show list sizes. For example, 12 PDFs of which 3 sit under WeChat paths
                // give 全部(12) and 微信(3); a file that matches no source path is counted only in 全部.
                allFileCountView.setText("全部(" + allFiles.size() + ")");
                wechatFileCountView.setText("微信(" + wechatFiles.size() + ")");
                qqFileCountView.setText("QQ(" + qqFiles.size() + ")");
                dingtalkFileCountView.setText("钉钉(" + dingtalkFiles.size() + ")");
                // Sort by date in descending order.
                sortByDate(allFiles);
                sortByDate(wechatFiles);
                sortByDate(qqFiles);
                sortByDate(dingtalkFiles);
                // Adds 16dp spacing between rows, inserted at index 0 of the decoration list.
                recyclerView.addItemDecoration(new GridSpacingDecoration(1, SizeUtils.dp2px(16.0F), false), 0);
                //Adapter
                fileAdapter = new PDFFileAdapter(allFiles, true);
                recyclerView.setLayoutManager(new LinearLayoutManager(PDFAllFileActivity.this));
                recyclerView.setSwipeMenuCreator(swipeMenuCreator);
                recyclerView.setOnItemMenuClickListener(swipeMenuClickListener);
                recyclerView.setAdapter(fileAdapter);
                fileAdapter.setOnItemChildClickListener(new PDFAllFileItemClickListener(PDFAllFileActivity.this));
                fileAdapter.setOnItemClickListener(new EmptyItemClickListener(PDFAllFileActivity.this));
                // An empty scan shows the no-data text instead of rows.
                if (null != allFiles && allFiles.size() > 0) {
                    noDataView.setVisibility(View.GONE);
                    fileAdapter.setNewData(allFiles);

                } else {
                    noDataView.setVisibility(View.VISIBLE);

                }

                // Closes the inherited loading layer, if it is showing, now that the list is
                // built.
                if (null != layer) {
                    if (layer.isShow()) {
                        layer.dismiss();
                    }
                }
                // The preview adapter is created here too. progressHandler message 1 uses
                // photoAdapter, so it relies on this having run first.
                photoAdapter = new WatermarkAdapter(PDFAllFileActivity.this, photoItems, new EmptySelectListener(PDFAllFileActivity.this));
                zoomRecyclerView.setAdapter(photoAdapter);
                zoomRecyclerView.setEnableScale(true);
                zoomRecyclerView.setEnabled(false);


            }
        }
    };
    /**
     * Both lambdas forward to private methods. They are fields so they already exist when
     * uiHandler attaches them to the list.
     */
    public SwipeMenuCreator swipeMenuCreator = (leftMenu, rightMenu, viewType) -> createSwipeMenus(leftMenu, rightMenu, viewType);
    public OnItemMenuClickListener swipeMenuClickListener = (menuBridge, adapterPosition) -> onItemMenuClick(menuBridge, adapterPosition);

    /**
     * adapterPosition indexes the current tab's list; a position past its end returns early. Menu
     * position 0 shares and 1 opens the delete dialog, matching the order in which
     * createSwipeMenus adds the buttons.
     */
    private void onItemMenuClick(SwipeMenuBridge menuBridge, int adapterPosition) {
        // Only taps where menuBridge.getDirection() returns -1 are acted on. Any other value returns
        // with nothing done.
        if (menuBridge.getDirection() != SwipeRecyclerView.RIGHT_DIRECTION)
            return;
        // Bounds check against the shown list. For example, the WeChat tab with 2 files ignores
        // position 2.
        if (currentTab == 0) {
            if (adapterPosition >= allFiles.size())
                return;
        } else if (currentTab == 1) {
            if (adapterPosition >= wechatFiles.size())
                return;
        } else if (currentTab == 2) {
            if (adapterPosition >= qqFiles.size())
                return;
        } else {
            if (adapterPosition >= dingtalkFiles.size())
                return;
        }
        int menuPosition = menuBridge.getPosition();
        switch (menuPosition) {
            case 0:
                // Starts from the allFiles entry; each tab branch below replaces both the file and
                // currentFile with the entry from the shown list.
                File pdfFile = new File(allFiles.get(adapterPosition).getLocalPathOrEmpty());
                if (currentTab == 0) {
                    pdfFile = new File(allFiles.get(adapterPosition).getLocalPathOrEmpty());
                    currentFile = allFiles.get(adapterPosition);
                } else if (currentTab == 1) {
                    pdfFile = new File(wechatFiles.get(adapterPosition).getLocalPathOrEmpty());
                    currentFile = wechatFiles.get(adapterPosition);
                } else if (currentTab == 2) {
                    pdfFile = new File(qqFiles.get(adapterPosition).getLocalPathOrEmpty());
                    currentFile = qqFiles.get(adapterPosition);
                } else if (currentTab == 3) {
                    pdfFile = new File(dingtalkFiles.get(adapterPosition).getLocalPathOrEmpty());
                    currentFile = dingtalkFiles.get(adapterPosition);
                }
                // A file removed from disk since the scan produces no share and no message.
                if (!pdfFile.exists())
                    return;
                // UriUtils.file2Uri turns the file into a Uri that PdfUtils.sharePdf can hand to a
                // share intent.
                Uri pdf = UriUtils.file2Uri(pdfFile);
                PdfUtils.sharePdf(this, pdf);

                break;


            case 1:
                //Delete.
                showDeleteDialog(menuBridge, adapterPosition);

                break;

            default:
                break;
        }
    }

    public boolean selectAll = false;

    /**
     * Drives the export in two steps. Message 1, on the main thread, swaps the preview data and
     * resizes the view, then posts message 2. Message 2 captures and saves on worker threads.
     */
    @SuppressLint("HandlerLeak")
    public Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Returns if the view has not been bound yet; initView binds it.
                    if (null == zoomRecyclerView) return;
                    // The handler already runs on the main thread, so runOnUiThread runs this
                    // block at once.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            photoAdapter.items = photoItems;
                            photoAdapter.notifyDataSetChanged();
                            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) zoomRecyclerView.getLayoutParams();
                            PreviewItem previewItem = photoItems.get(0);
                            // Width to total height of all pages, assuming each page matches the
                            // first page's size. A 1080×1920 first page with 3 items gives
                            // "1080:5760", so the preview is as tall as all three pages.
                            ratio = previewItem.bitmap.getWidth() + ":" + previewItem.bitmap.getHeight() * photoItems.size();
                            Log.e("241413414", "run: " + ratio);
                            // ConstraintLayout reads this "W:H" string and sizes the view from its
                            // constrained side.
                            layoutParams.dimensionRatio = ratio;
                            zoomRecyclerView.setLayoutParams(layoutParams);
                            progressHandler.sendEmptyMessage(2);

                        }
                    });
                    break;
                case 2:
                    Log.e("3213131", "handleMessage: " + 12);
                    // taskRunning is checked again on this thread, so a cancel that happens before
                    // this point skips the capture and the save.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (!taskRunning)
                                return;
                            screenshotBitmap = ImageUtils.view2Bitmap(contentLayout);
                            // No save if the activity is finishing or the capture returned null.
                            if (!isFinishing() && screenshotBitmap != null) {
                                try {
                                    // ImageSaver starts another thread for the write. This catch
                                    // only covers naming and thread start, for example a null
                                    // currentFile.
                                    new ImageSaver(PDFAllFileActivity.this).saveImage(new SaveResultListener(PDFAllFileActivity.this));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    runOnUiThread(new SaveFailureRunnable(PDFAllFileActivity.this));
                                }
                            }
                        }
                    }).start();

                    break;
            }
        }
    };
    /**
     * Last dimension ratio given to the preview, as "width:height".
     */
    public String ratio = "";
    /**
     * Capture of contentLayout, read later by ImageSaver's write thread.
     */
    public Bitmap screenshotBitmap = null;
    /**
     * PNG name chosen by ImageSaver, such as "report(1).png", and read by its write thread.
     */
    public String imageName = "";

    /**
     * Static setter that returns the value it stored, so callers can set and test taskRunning in
     * one expression.
     */
    public static boolean setTaskRunning(PDFAllFileActivity activity, boolean running) {
        activity.taskRunning = running;
        return running;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_module_pdf_transfer_photo_all_file;
    }

    /**
     * Opens a modal progress layer. Outside taps and the back key are disabled, so only the cancel
     * button closes it, and cancel clears taskRunning. The content slides in from the bottom, and
     * the image animation starts when the data binds.
     */
    public final void showCompressingDialog() {
        progressLayer = AnyLayer.with(this);

        progressLayer.contentView(R.layout.dialog_module_pdf_transfer_photo_compressioning).cancelableOnTouchOutside(false).cancelableOnClickKeyBack(false).backgroundColorInt(getResources().getColor(R.color.color_000000_80)).gravity(Gravity.CENTER).contentAnim(new LayerManager.IAnim() {
            @Override
            public Animator inAnim(View target) {
                return AnimHelper.createBottomInAnim(target);
            }

            @Override
            public Animator outAnim(View target) {
                return AnimHelper.createBottomOutAnim(target);
            }
        }).bindData(this::startLoadingAnimation).onClick(this::cancelTask, R.id.tv_transform_cancel).show();
    }

    /**
     * Switches on resultCode, not requestCode. 1001 is passed on to this activity's caller, 1002
     * is passed on and closes this screen, 1005 does nothing, and 101 takes the scanned document
     * as currentFile and opens the progress dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode){
            case 1001:
                setResult(resultCode);
                break;
            case 1002:
                setResult(resultCode);
                finish();
                break;
            case 1005:

                break;
            case 101:
                Log.e("3213131", "handleMessage:3 " );

                // data is read without a null check, so a 101 result must carry an Intent with the
                // "scannerDoc" parcel.
                currentFile = data.getParcelableExtra("scannerDoc");
                showCompressingDialog();
                break;
        }

    }


    /**
     * Required by the base activity; does nothing here.
     */
    @Override
    public void initAnylayerShow() {

    }



    /**
     * Binds views and click listeners first, so back works even when the security check fails. It
     * then either shows the error panel or starts the storage scan.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        recyclerView = findViewById(R.id.rc_pdf);
        allFileCountView = findViewById(R.id.tv_all_file_number);
        wechatFileCountView = findViewById(R.id.tv_wechat_file_count);
        qqFileCountView = findViewById(R.id.tv_qq_file_count);
        dingtalkFileCountView = findViewById(R.id.tv_dingtalk_file_count);
        noDataView = findViewById(R.id.tv_no_data);
        allPieceView = findViewById(R.id.tv_all_piece);
        wechatPieceView = findViewById(R.id.tv_wechat_piece);
        qqPieceView = findViewById(R.id.tv_qq_piece);
        dingtalkPieceView = findViewById(R.id.tv_dingtalk_piece);
        detailTitleView = findViewById(R.id.tv_detail_title);
        backButton = findViewById(R.id.iv_back);
        searchButton = findViewById(R.id.iv_search);
        allFileLayout = findViewById(R.id.ll_file_all);
        wechatLayout = findViewById(R.id.ll_file_wechat);
        qqLayout = findViewById(R.id.ll_file_qq);
        dingtalkLayout = findViewById(R.id.ll_file_dingtalk);
        zoomRecyclerView = findViewById(R.id.rc_pdf_photo);
        NestedScrollView scroller = findViewById(R.id.scroller);
        contentLayout = findViewById(R.id.csl_rc);
        //         Touch feedback.
        bindClickListeners();
        // On a failed check the error panel shows and no scan starts, so uiHandler never builds
        // the adapter and the tab handlers only toggle the empty text.
        if (!SecurityVerify.securityPackageName(getPackageName(), getIntent().getStringExtra("security"))) {
            findViewById(R.id.csl_error).setVisibility(View.VISIBLE);
            return;
        }
        LoadingDialog loadingDialog = new LoadingDialog(this, R.style.loading_progress);
        loadingDialog.waitingText.setText("loading");
        detailTitleView.setText("PDF转图片");
        showProductionDialog();
        // Breadth-first walk of external storage on a worker thread. The root is listed first,
        // then directories are taken from the front of the queue and their subdirectories are
        // added to the back.
        new Thread() {
            @Override
            public void run() {
                super.run();
                String path = Environment.getExternalStorageDirectory().getPath();
                LinkedList<File> linkedList = new LinkedList<File>();
                File dir = new File(path);
                // An unreadable root (no storage permission, or storage unavailable) lists null:
                // nothing is found.
                File[] files = dir.listFiles();
                for (int i = 0; files != null && i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        linkedList.add(files[i]);
                    } else {
                        // The suffix test is case-sensitive: "a.pdf" is listed, "A.PDF" is not.
                        if (files[i].getName().endsWith(".pdf")) {
                            addFileInfo(files[i]);
                        }
                    }
                }

                while (!linkedList.isEmpty()) {
                    File temp_file = linkedList.removeFirst();
                    if (temp_file.isDirectory()) {
                        // A directory that cannot be listed returns null and is skipped with its
                        // subtree.
                        File[] temp_files = temp_file.listFiles();
                        if (temp_files == null) {
                            continue;
                        }
                        for (int i = 0; i < temp_files.length; i++) {
                            if (temp_files[i].isDirectory()) {
                                linkedList.add(temp_files[i]);
                            } else {
                                if (temp_files[i].getName().endsWith(".pdf")) {
                                    addFileInfo(temp_files[i]);
                                }
                            }
                        }
                    } else {
                        if (temp_file.getName().endsWith(".pdf")) {
                            addFileInfo(temp_file);
                        }
                    }

                }
                // Posted only after the whole walk, so uiHandler reads the lists after the worker
                // has stopped adding to them.
                PDFAllFileActivity.this.uiHandler.sendEmptyMessage(1);
            }
        }.start();
    }

    /**
     * Adds one info object to allFiles and to every source list whose path test matches, so the
     * same object can sit in several lists. For example, <root>/tencent/QQfile_recv/a.pdf goes to
     * allFiles and qqFiles only.
     */
    public final void addFileInfo(File temp_file) {
        PDFTransferPhotoFileInfo fileInfo = PdfUtils.buildFileInfo(temp_file);
        allFiles.add(fileInfo);
        // DingTalk files must sit under the storage root's DingTalk folder, while the QQ and
        // WeChat tests match their folders anywhere in the path.
        if (temp_file.toString().contains(Environment.getExternalStorageDirectory() + "/DingTalk")) {
            //Dingding
            dingtalkFiles.add(fileInfo);

        }
        if (temp_file.toString().contains("/Android/data/com.tencent.mobileqq") || temp_file.toString().contains("/tencent/QQfile_recv")) {
            qqFiles.add(fileInfo);

        }
        if (temp_file.toString().contains("/Android/data/com.tencent.mm/MicroMsg") || temp_file.toString().contains("/tencent/MicroMsg/Download")) {
            wechatFiles.add(fileInfo);


        }
    }

    /**
     * Sorts in place, newest first: the comparator compares the second item's date with the
     * first's, which reverses natural order. Dates come from parsing the thumb path, so the order
     * depends on what PdfUtils.parseDate returns for that string.
     */
    public final void sortByDate(ArrayList<PDFTransferPhotoFileInfo> list) {
        Collections.sort(list, new Comparator<PDFTransferPhotoFileInfo>() {
            @Override
            public int compare(PDFTransferPhotoFileInfo info, PDFTransferPhotoFileInfo info1) {
                return PdfUtils.parseDate(info1.getThumbPathOrEmpty()).compareTo(PdfUtils.parseDate(info.getThumbPathOrEmpty()));
            }
        });
    }

    /**
     * Resets the select state each time the dialog opens. Cancel only closes the dialog, while
     * confirm deletes the row at adapterPosition in the current tab.
     */
    public final void showDeleteDialog(SwipeMenuBridge menuBridge, int adapterPosition) {
        selectAll = false;
        AnyLayer.with(this)
                .contentView(R.layout.dialog_module_pdf_transfer_photo_delete)
                .backgroundResource(R.color.color_000000_80)
                .bindData(dialog -> {
                })
                .onClickToDismiss(R.id.tv_cancel)
                .bindData(dialog -> bindDeleteDialog(adapterPosition, menuBridge, dialog)).show();
    }

    /**
     * Wires the dialog's select icon and confirm button. adapterPosition and menuBridge are
     * captured, so confirm acts on the row that was swiped.
     */
    private void bindDeleteDialog(int adapterPosition, SwipeMenuBridge menuBridge, AnyLayer dialog) {
        // Selection icon.
        ImageView deleteSelect = dialog.getView(R.id.iv_delete_select);
        deleteSelect.setOnClickListener(view1 -> toggleSelectIcon(deleteSelect, view1));
        TextView sure = dialog.getView(R.id.tv_sure);
        sure.setOnClickListener(view -> deleteFile(adapterPosition, menuBridge, dialog, view));

    }

    // Toggle the selection icon in the delete dialog.
    private void toggleSelectIcon(ImageView deleteSelect, View view1) {
        // selectAll flips on each tap, and the icon switches between the unselected and selected
        // images to match.
        if (selectAll) {
            selectAll = false;
            deleteSelect.setImageResource(R.mipmap.icon_module_pdf_transfer_photo_select_n);
        } else {
            selectAll = true;
            deleteSelect.setImageResource(R.mipmap.icon_module_pdf_transfer_photo_select_s);

        }

    }

    // Delete the selected file.
    public final void deleteFile(int adapterPosition, SwipeMenuBridge menuBridge, AnyLayer dialog, View view) {
        // Nothing happens before uiHandler builds the adapter. Otherwise the file is deleted from
        // disk, then from the in-memory lists; after that the labels refresh, the swipe menu
        // closes and the dialog is dismissed.
        if (null == fileAdapter) return;
        int qqIndex;
        if (currentTab == 0) {
            // On the all tab the row's path is used to remove the same file from each source list,
            // first match in each, before the file leaves allFiles by position.
            PdfUtils.deleteFile(allFiles.get(adapterPosition).getLocalPathOrEmpty());
            String filePath = allFiles.get(adapterPosition).getLocalPathOrEmpty();
            // index holds the WeChat match, then is reset to -1 so it can be reused for the
            // DingTalk search.
            int index = -1;
            if (wechatFiles != null && wechatFiles.size() != 0) {
                int j = 0;
                while (true) {
                    if (j < wechatFiles.size()) {
                        if (wechatFiles.get(j).getLocalPathOrEmpty().equals(filePath)) {
                            index = j;
                            break;
                        }
                        j++;
                    } else {
                        break;
                    }
                }
            }
            if (index != -1) {
                wechatFiles.remove(index);
                index = -1;
            }

            // On a match the labeled break skips the final -1 and leaves qqIndex at the match;
            // without a match every path ends at -1.
            qqForDeleteAll: {
                if (qqFiles != null && qqFiles.size() != 0) {
                    for (int j = 0; j < qqFiles.size(); j++) {
                        if (qqFiles.get(j).getLocalPathOrEmpty().equals(filePath)) {
                            qqIndex = j;
                            break qqForDeleteAll;
                        }
                    }
                    qqIndex = -1;
                } else qqIndex = -1;

                qqIndex = -1;
            }
            if (qqIndex != -1) {
                qqFiles.remove(qqIndex);
            }

            if (dingtalkFiles != null && dingtalkFiles.size() != 0) {
                for (int j = 0; j < dingtalkFiles.size(); j++) {
                    if (dingtalkFiles.get(j).getLocalPathOrEmpty().equals(filePath)) {
                        index = j;
                        break;
                    }
                }
            }
            if (index != -1) {
                dingtalkFiles.remove(index);
            }


            allFiles.remove(adapterPosition);

            if (null != allFiles && allFiles.size() > 0) {
                noDataView.setVisibility(View.GONE);
                // The adapter gets the same list object again so it redraws after the removal.
                fileAdapter.setNewData(allFiles);

            } else {
                noDataView.setVisibility(View.VISIBLE);
                fileAdapter.setNewData(allFiles);

            }
        } else if (currentTab == 1) {
            // On a source tab only allFiles and this tab's list drop the entry; another source
            // list holding the same path keeps it.
            PdfUtils.deleteFile(wechatFiles.get(adapterPosition).getLocalPathOrEmpty());
            // The path is read before the removal on the next line, so it names the deleted row
            // and not its neighbour.
            removeFileByPath(wechatFiles.get(adapterPosition).getLocalPathOrEmpty());
            wechatFiles.remove(adapterPosition);
            if (null != wechatFiles && wechatFiles.size() > 0) {
                noDataView.setVisibility(View.GONE);
                fileAdapter.setNewData(wechatFiles);

            } else {
                noDataView.setVisibility(View.VISIBLE);
                fileAdapter.setNewData(wechatFiles);

            }

        } else if (currentTab == 2) {
            PdfUtils.deleteFile(qqFiles.get(adapterPosition).getLocalPathOrEmpty());
            removeFileByPath(qqFiles.get(adapterPosition).getLocalPathOrEmpty());
            qqFiles.remove(adapterPosition);
            if (null != qqFiles && qqFiles.size() > 0) {
                noDataView.setVisibility(View.GONE);
                fileAdapter.setNewData(qqFiles);

            } else {
                noDataView.setVisibility(View.VISIBLE);
                fileAdapter.setNewData(qqFiles);

            }
        } else if (currentTab == 3) {
            PdfUtils.deleteFile(dingtalkFiles.get(adapterPosition).getLocalPathOrEmpty());
            removeFileByPath(dingtalkFiles.get(adapterPosition).getLocalPathOrEmpty());
            dingtalkFiles.remove(adapterPosition);

            if (null != dingtalkFiles && dingtalkFiles.size() > 0) {
                this.noDataView.setVisibility(View.GONE);
                fileAdapter.setNewData(dingtalkFiles);

            } else {
                this.noDataView.setVisibility(View.VISIBLE);
                fileAdapter.setNewData(dingtalkFiles);

            }
        }
        // All four counts refresh whichever tab the delete came from.
        allFileCountView.setText("全部(" + allFiles.size() + ")");
        wechatFileCountView.setText("微信(" + wechatFiles.size() + ")");
        qqFileCountView.setText("QQ(" + qqFiles.size() + ")");
        dingtalkFileCountView.setText("钉钉(" + dingtalkFiles.size() + ")");
        ToastUtils.showShort(getResources().getString(R.string.module_pdf_transfer_photo_delete_success));
        menuBridge.closeMenu();
        dialog.dismiss();
    }


    /**
     * Removes the first entry of the all-files list with the given path.
     */
    public final void removeFileByPath(String localPathOrEmpty) {
        int deleteIndex = -1;
        if (null == allFiles || allFiles.size() == 0) {
        } else {
            for (int i = 0; i < allFiles.size(); i++) {
                if (allFiles.get(i).getLocalPathOrEmpty().equals(localPathOrEmpty)) {
                    deleteIndex = i;
                    break;
                }
            }
        }
        // No match or an empty list leaves allFiles unchanged.
        if (deleteIndex != -1)
            allFiles.remove(deleteIndex);


    }

    /**
     * Clears taskRunning before dismissing, so a capture thread that has not checked it yet
     * returns without saving. A save already under way carries on.
     */
    private void cancelTask(AnyLayer anyLayer, View view) {
        taskRunning = false;
        anyLayer.dismiss();
    }


    /**
     * Each of the six controls gets touch feedback and a click handler; the four tab layouts map
     * to currentTab 0 to 3.
     */
    public final void bindClickListeners() {
        PdfUtils.setTouchFeedback(this, backButton);
        PdfUtils.setTouchFeedback(this, searchButton);
        PdfUtils.setTouchFeedback(this, allFileLayout);
        PdfUtils.setTouchFeedback(this, wechatLayout);
        PdfUtils.setTouchFeedback(this, qqLayout);
        PdfUtils.setTouchFeedback(this, dingtalkLayout);
        backButton.setOnClickListener(this::onBackClick);
        searchButton.setOnClickListener(this::onSearchClick);
        allFileLayout.setOnClickListener(this::onAllTabClick);
        wechatLayout.setOnClickListener(this::onWechatTabClick);
        qqLayout.setOnClickListener(this::onQqTabClick);
        dingtalkLayout.setOnClickListener(this::onDingtalkTabClick);
    }

    private void onBackClick(View view) {
        finish();
    }

    public final void onSearchClick(View view) {
        // isFastClick drops rapid repeat taps, so a double tap starts only one activity.
        if (PdfUtils.isFastClick())
            return;
        startActivity(new Intent(this, ImageRecordActivity.class));
    }

    private void onAllTabClick(View view) {
        // Each tab handler does the same steps: debounce, set currentTab, grey all tabs, highlight
        // its own label and marker, then show its list or the empty text.
        if (PdfUtils.isFastClick())
            return;
        currentTab = 0;
        // resetTabColors must run first, because it hides every marker, including the one the next
        // lines turn back on.
        resetTabColors();
        allFileCountView.setTextColor(ContextCompat.getColor(this, R.color.color_d0d0d0_100));
        allPieceView.setVisibility(View.VISIBLE);
        if (null != allFiles && allFiles.size() > 0) {
            noDataView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // The adapter does not exist until the scan ends, so clicks before then change only
            // the tab state and the visibility.
            if (null != fileAdapter) {
                fileAdapter.setNewData(allFiles);
            }
        } else {
            noDataView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void onWechatTabClick(View view) {
        if (PdfUtils.isFastClick())
            return;
        currentTab =1;
        resetTabColors();
        wechatFileCountView.setTextColor(ContextCompat.getColor(this, R.color.color_d0d0d0_100));
        wechatPieceView.setVisibility(View.VISIBLE);
        if (null != wechatFiles && wechatFiles.size() > 0) {
            noDataView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            if (null != fileAdapter) {
                fileAdapter.setNewData(wechatFiles);
            }
        } else {
            noDataView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void onQqTabClick(View view) {
        if (PdfUtils.isFastClick())
            return;
        currentTab =2;
        resetTabColors();
        qqFileCountView.setTextColor(ContextCompat.getColor(this, R.color.color_d0d0d0_100));
        qqPieceView.setVisibility(View.VISIBLE);
        if (null != qqFiles && qqFiles.size() > 0) {
            noDataView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            if (null != fileAdapter) {
                fileAdapter.setNewData(qqFiles);
            }

        } else {
            noDataView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void onDingtalkTabClick(View view) {
        if (PdfUtils.isFastClick())
            return;
        currentTab=3;
        resetTabColors();
        dingtalkFileCountView.setTextColor(ContextCompat.getColor(this, R.color.color_d0d0d0_100));
        dingtalkPieceView.setVisibility(View.VISIBLE);
        if (null != dingtalkFiles && dingtalkFiles.size() > 0) {
            noDataView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            if (null != fileAdapter) {
                fileAdapter.setNewData(dingtalkFiles);
            }
        } else {
            noDataView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Puts all four labels in the unselected colour and hides every marker, leaving the caller to
     * highlight one.
     */
    public final void resetTabColors() {
        allFileCountView.setTextColor(ContextCompat.getColor(this, R.color.color_656565_100));
        wechatFileCountView.setTextColor(ContextCompat.getColor(this, R.color.color_656565_100));
        qqFileCountView.setTextColor(ContextCompat.getColor(this, R.color.color_656565_100));
        dingtalkFileCountView.setTextColor(ContextCompat.getColor(this, R.color.color_656565_100));
        allPieceView.setVisibility(View.GONE);
        wechatPieceView.setVisibility(View.GONE);
        qqPieceView.setVisibility(View.GONE);
        dingtalkPieceView.setVisibility(View.GONE);
    }


    /**
     * Both buttons go in the right menu in the order share, delete. onItemMenuClick relies on this order
     * for menu indexes 0 and 1.
     */
    private void createSwipeMenus(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
        // Each button is 48dp wide and 76dp tall, converted to pixels for the screen density.
        int width = SizeUtils.dp2px(48.0F);
        int height = SizeUtils.dp2px(76.0F);
        //Right menu.

        //PDF
        SwipeMenuItem sharePdfMenu = new SwipeMenuItem(this);
        sharePdfMenu.setBackgroundColor(getResources().getColor(R.color.tv_FFB200));
        sharePdfMenu.setWidth(width);
        sharePdfMenu.setHeight(height);
        sharePdfMenu.setText(R.string.module_pdf_transfer_photo_tag);
        sharePdfMenu.setImage(R.mipmap.ic_module_pdf_transfer_photo_share_white);
        sharePdfMenu.setTextSize(12);
        sharePdfMenu.setTextTypeface(Typeface.DEFAULT_BOLD);
        sharePdfMenu.setTextColor(Color.WHITE);
        //Delete.
        SwipeMenuItem deleteMenu = new SwipeMenuItem(this);
        deleteMenu.setBackgroundColor(getResources().getColor(R.color.bg_FF4242));
        deleteMenu.setWidth(width);
        deleteMenu.setHeight(height);
        deleteMenu.setText(R.string.module_pdf_transfer_photo_delete);
        deleteMenu.setImage(R.mipmap.ic_module_pdf_transfer_photo_delete_white);
        deleteMenu.setTextSize(12);
        deleteMenu.setTextTypeface(Typeface.DEFAULT_BOLD);
        deleteMenu.setTextColor(Color.WHITE);
        rightMenu.addMenuItem(sharePdfMenu);
        rightMenu.addMenuItem(deleteMenu);


    }


    /**
     * Bound as the progress layer's data step. It slides the centre image down by a tenth of its
     * parent's height over 2 seconds, then restarts from the top with no limit.
     */
    private void startLoadingAnimation(AnyLayer anyLayer) {

        TextView tvProgress = anyLayer.getView(R.id.tv_transform_progress);
        ImageView ivDialogCenter = anyLayer.getView(R.id.iv_dialog_center);

        /*
          Progress animation.
         */


        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.f, Animation.RELATIVE_TO_PARENT, 0.1f);
        animation.setDuration(2000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(TranslateAnimation.RESTART);
        ivDialogCenter.startAnimation(animation);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears taskRunning so a capture thread that has not passed its check yet does nothing
        // after the screen closes.
        taskRunning = false;
    }

    /**
     * Picks a free PNG name from currentFile and writes screenshotBitmap on its own thread. It
     * reads both activity fields, so they must be set before saveImage. The Context argument is
     * not stored.
     */
    public class ImageSaver {

        public ImageSaver(Context context) {
        }

        /**
         * Saves the bitmap as an external image file.
         */
        public void saveImage(OnSaveListener listener) {

            // replace removes every ".pdf" in the name, not only the ending.
            String imageNamePrefix = new File(currentFile.getLocalPathOrEmpty()).getName().replace(".pdf", "");
            File file = new File(PdfUtils.getSdCardPath() + "/shard" + File.separator + imageNamePrefix + ".png");
            int index = 1;
            String baseName = imageNamePrefix;
            // On a name clash, "(index)" is appended to the name, with the next index each time.
            while (file.exists()) {
                // For example, if report.png exists this tries report(1).png, then report(2).png,
                // until no file has the name.
                imageNamePrefix = String.format("%s(%s)", baseName, index++);
                file = new File(PdfUtils.getSdCardPath() + "/shard" + File.separator + imageNamePrefix + ".png");
            }
            // Stored on the activity, where the write thread reads it.
            imageName = imageNamePrefix + ".png";
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String path = PdfUtils.saveBitmap(screenshotBitmap, imageName, PDFAllFileActivity.this);
                        // saveBitmap gives "" when the write fails: that, like an exception, goes
                        // to the failure handler instead of the listener.
                        if (path.isEmpty()) {
                            runOnUiThread(new SaveFailureRunnable(PDFAllFileActivity.this));
                        } else {
                            // onSaved runs on this background thread; only failures are moved to
                            // the main thread.
                            listener.onSaved(path);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(new SaveFailureRunnable(PDFAllFileActivity.this));
                    }
                }
            }).start();

        }

    }


}
