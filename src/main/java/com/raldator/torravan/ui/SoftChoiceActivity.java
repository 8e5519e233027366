/*
 * Lists user-installed, non-system apps other than this one and uninstalls the entries of
 * uninstallQueue one after another through the system uninstall screen. reloadApps clears the
 * state and loads the apps on a worker thread. That thread then posts message 100 to a main-thread
 * handler, which swaps the new list into the adapter. The uninstall button starts at currentIndex,
 * each later onResume advances to the next entry, and after the last entry the list reloads.
 * installedApps and uninstallQueue are static and are replaced with new lists on each reload.
 */
package com.raldator.torravan.ui;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldator.zh.bafenyilib.base.BFYBaseActivity;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import app.torravan.AppInfo;
import app.torravan.AppListAdapter;
import app.torravan.AppRunningChecker;
import app.torravan.AppSizeLoader;
import app.torravan.ChoiceActivityCallback;
import app.torravan.SizeCallbackImpl;

import java.util.ArrayList;
import java.util.List;

public class SoftChoiceActivity extends BFYBaseActivity {

    public RelativeLayout uninstallButton;
    public ImageView backButton, adCloseButton;
    public FrameLayout adContainer;
    public RecyclerView appRecyclerView;
    /**
     * Written only through setFlag.
     */
    public boolean flag;
    /**
     * Position in uninstallQueue of the app whose uninstall screen was most recently launched.
     */
    public int currentIndex = 0;
    /**
     * Set before the system uninstall screen opens, so that the onResume on return knows a run is
     * in progress.
     */
    public boolean waitingForUninstall = false;


    /**
     * Replaced by a new list on every load, so any reference taken earlier goes stale; the handler
     * re-assigns it to the adapter for that reason.
     */
    public static List<AppInfo> installedApps = new ArrayList<>();
    /**
     * uninstallAt reads from this list by index. It is reset to empty on creation and on every
     * reload.
     */
    public static List<AppInfo> uninstallQueue = new ArrayList<>();

    public String appSize;
    public String dataSize;
    public AppListAdapter appAdapter;
    public AppListAdapter.SelectionCallback adapterListener;
    public SparseBooleanArray checkedItems;
    public Handler handler;
    @Override
    public int getBaseLayout() {
        return R.layout.activity_soft_choice;
    }

    @Override
    public void onPrepareCreate() {
    }

    @Override
    public void initBaseView(Bundle savedInstanceState) {
        backButton = findViewById(R.id.iv_back); //返回
        appRecyclerView = findViewById(R.id.recyclerview); //展示程序
        uninstallButton = findViewById(R.id.rtl_uninstall_button); //删除按钮
        adContainer = findViewById(R.id.flt_main); //广告按钮
        adCloseButton = findViewById(R.id.iv_ad_close_soft); //广告关闭
        // The button starts out disabled and is only enabled by code outside this class.
        uninstallButton.setEnabled(false);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        adCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //关闭广告并赋值为true
                PreferenceUtil.put("is_show_home_ad_soft", true);
                adCloseButton.setVisibility(View.GONE);
                adContainer.setVisibility(View.GONE);
            }
        });

        /**删除按钮点击监听**/
        uninstallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uninstallAt(currentIndex);
            }
        });

        // Because the field is static, it could still hold entries from an earlier instance, so it
        // is reset here.
        uninstallQueue = new ArrayList<>();
        adapterListener = new ChoiceActivityCallback(this);
        //初始化RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        appRecyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The adapter gets the list that exists now. Later loads replace that list, which is why
        // message 100 assigns apps again.
        appAdapter = new AppListAdapter(this, installedApps, adapterListener);
        appRecyclerView.setAdapter(appAdapter);
        // Created on the main thread during view setup, so handleMessage runs on the UI thread and
        // may touch views.
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    // 100 is the code reloadApps posts when the background load ends.
                    case 100:
                        appAdapter.apps = installedApps;
                        // Old selections are cleared because their positions referred to the
                        // previous list.
                        appAdapter.selectedItems = new SparseBooleanArray();
                        appAdapter.notifyDataSetChanged();
                        appRecyclerView.setBackgroundColor(Color.parseColor("#f0f2f5"));
                        break;
                    default:
                        break;
                }
            }
        };
        //加载应用列表
        reloadApps();
    }

    /**
     * 卸载当前  currentIndex
     */
    public final void uninstallAt(int currentIndex) {
        // An empty or null queue makes the click do nothing.
        if (uninstallQueue == null || uninstallQueue.size() == 0) return;
        // currentIndex must be below the queue size; onResume only advances it while this holds.
        AppInfo uninstallModel = uninstallQueue.get(currentIndex);
        String packageName = uninstallModel.packageName;
        // Set before launching so that returning to this activity continues the run.
        waitingForUninstall = true;
        Intent intent = new Intent(Intent.ACTION_DELETE);
        // The system uninstall screen takes the target as a package: URI.
        intent.setData(Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * RecyclerView重载应用
     **/
    public final void reloadApps() {
        // Resetting the index and the queue ends any uninstall run that was in progress.
        this.currentIndex = 0;
        uninstallQueue = new ArrayList<>();
        installedApps = new ArrayList<>();
        //按钮置灰
        uninstallButton.setBackground(getResources().getDrawable(R.drawable.background_qq_delete));
        //加载软件
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadInstalledApps(SoftChoiceActivity.this);
                // Hands control back to the UI thread, where message 100 refreshes the adapter.
                Message message = handler.obtainMessage();
                message.what = 100;
                handler.sendMessage(message);
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PreferenceUtil.put("isInSoftware", false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume fires on return from the uninstall screen whether the user confirmed or
        // cancelled. With three queued apps, a click handles index 0. The next two resumes handle
        // 1 and 2, because 0 < 2 and 1 < 2. On the third resume 2 < 2 fails, so the list reloads.
        if (waitingForUninstall) {
            if (currentIndex < uninstallQueue.size() - 1) {
                uninstallAt(++currentIndex);
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 2000);
                // The run is over: later resumes keep the list and its selection.
                waitingForUninstall = false;
                // Reloading also resets currentIndex to 0 and empties the queue.
                reloadApps();
            }

        }
    }

    /**
     * Runs on the worker thread started by reloadApps and fills the static installedApps.
     */
    public static void loadInstalledApps(SoftChoiceActivity context) {
        if (installedApps != null || installedApps.size() != 0) {
            PackageManager pm = context.getPackageManager();
            try {
                //用来存储获取的应用信息数据
                installedApps = new ArrayList<>();
                List<PackageInfo> packages = pm.getInstalledPackages(0);
                for (int i = 0; i < packages.size(); i++) {
                    PackageInfo packageInfo = packages.get(i);
                    // 检查应用是否是非系统应用 且 不是本应用
                    if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !packageInfo.packageName.equals(context.getPackageName())) {
                        AppInfo appInfo = new AppInfo();
                        appInfo.packageName = packageInfo.packageName;
                        appInfo.name = packageInfo.applicationInfo.loadLabel(pm).toString();

                        if (new AppRunningChecker().isAppRunning(context, packageInfo.packageName)) {
                            appInfo.isRunning = true;
                        } else {
                            appInfo.isRunning = false;
                        }
                        // 获取应用图标
                        if (packageInfo.applicationInfo.loadIcon(pm) != null) {
                            appInfo.icon = packageInfo.applicationInfo.loadIcon(pm);

                            // The size loader is a single shared instance. lastInfo and listener
                            // are set immediately before each loadAppSize call, so the result is
                            // tied to this appInfo.
                            AppSizeLoader sizeLoader = AppSizeLoader.getInstance();
                            SizeCallbackImpl sizeCallback = new SizeCallbackImpl(context);
                            sizeLoader.lastInfo = appInfo;
                            sizeLoader.listener = sizeCallback;
                            sizeLoader.loadAppSize(context, packageInfo.packageName, packageInfo);
                            installedApps.add(appInfo);
                        }

                    }
                }
            } catch (Exception e) {
                // On an exception the loop stops and the list keeps the entries gathered so far;
                // reloadApps still posts message 100.
                Log.e("SoftwareUninstallFragme", "===============获取应用包信息失败" + e.getMessage());
            }

        }
    }

    /**
     * Returns the value it stored.
     */
    public static boolean setFlag(SoftChoiceActivity activity, boolean flag) {
        activity.flag = flag;
        return flag;
    }

    @Override
    public void initAnylayerShow() {

    }
}
