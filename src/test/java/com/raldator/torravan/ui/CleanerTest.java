/*
 * Exercises the cleaner flow. It goes from the home tile to TorraVanActivity, through its start
 * button's storage-permission and usage-access checks, and on to SoftChoiceActivity's list of user
 * apps with their sizes, running marks and an uninstall queue. setUp installs four packages into
 * the shadow package manager and gives each the same sizes on two paths: the pre-API-26
 * PackageStats and the per-uid map read by ShadowUidStats. It also sets one running process and
 * one running service. SoftChoiceActivity fills its static installedApps on another thread, and
 * awaitList polls until the adapter holds that same list. Taps advance the shadow clock, but the
 * start button also needs real wall-clock time to pass.
 */
package com.raldator.torravan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.vr9.cv62.tvl.MainActivity;

import app.torravan.AppInfo;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xxhdpi", shadows = CleanerTest.ShadowUidStats.class)
public class CleanerTest {

  // The host's per-uid storage stats (Robolectric's StorageStatsManager has them per package only).
  @Implements(StorageStatsManager.class)
  public static class ShadowUidStats {
    /**
     * Keyed by uid and filled by install. A uid that was never installed gives null. The map is
     * static, so entries outlive each test, and each setUp writes the same four uids again.
     */
    static final Map<Integer, StorageStats> STATS = new HashMap<>();

    @Implementation
    protected StorageStats queryStatsForUid(UUID uuid, int uid) {
      return STATS.get(uid);
    }
  }

  Application app;

  @Before
  public void setUp() {
    app = RuntimeEnvironment.getApplication();
    // A mounted primary volume gives the code under test a storage volume to query sizes on.
    shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder(
        "primary", new File("/storage"), "internal", Process.myUserHandle(), "mounted").build());
    // Sizes are code, data and cache in bytes. Alpha's code of 1,500,000 shows as 1.50MB, and its
    // data plus cache, 250,000 + 50,000, shows as 300.00KB.
    install("com.example.alpha", "Alpha", 10101, 0, 1_500_000, 250_000, 50_000);
    // Beta's data of exactly 1,000,000 stays in KB as 1000.00KB, because a unit is only reached
    // when the size is above its threshold. Its code of 2,000,000,000 shows as 2.00GB.
    install("com.example.beta", "Beta", 10102, 0, 2_000_000_000, 1_000_000, 0);
    install("com.example.gamma", "Gamma", 10103, 0, 999_000, 1_000, 0);
    // A system-flagged package with uid 1000, which the list must leave out.
    install("com.android.system", "System", 1000, ApplicationInfo.FLAG_SYSTEM, 1, 1, 1);
    ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
    process.processName = "com.example.alpha";
    // Importance 100 is the foreground value, so Alpha counts as running through its process.
    process.importance = 100;
    shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Arrays.asList(process));
    ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
    // Gamma is marked running only through a service with its uid, 10103. Beta has neither a
    // process nor a service.
    service.uid = 10103;
    shadowOf(app.getSystemService(ActivityManager.class)).setServices(Arrays.asList(service));
  }

  void install(String name, String label, int uid, int flags, long code, long data, long cache) {
    PackageInfo info = new PackageInfo();
    info.packageName = name;
    info.applicationInfo = new ApplicationInfo();
    info.applicationInfo.packageName = name;
    info.applicationInfo.nonLocalizedLabel = label;
    info.applicationInfo.uid = uid;
    // FLAG_INSTALLED is added to every package so that each is treated as installed.
    info.applicationInfo.flags = flags | ApplicationInfo.FLAG_INSTALLED;
    // The sizes as the hidden package-size query of API 25 and below reports them.
    PackageStats legacy = new PackageStats(name);
    legacy.codeSize = code;
    legacy.dataSize = data;
    legacy.cacheSize = cache;
    shadowOf(app.getPackageManager()).addPackage(info, legacy);
    // Each icon is an opaque colour built from the package name's hash, so every row has a
    // non-null icon.
    shadowOf(app.getPackageManager()).setUnbadgedApplicationIcon(name, new ColorDrawable(0xff000000 | name.hashCode()));
    // The same sizes for the per-uid query used on API 26 and above.
    StorageStats stats = new StorageStats();
    stats.codeBytes = code;
    stats.dataBytes = data;
    stats.cacheBytes = cache;
    ShadowUidStats.STATS.put(uid, stats);
  }

  static void tap(View view) {
    ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    view.performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  // The start button's debounce reads the wall clock.
  static void tapStart(Activity clean) throws InterruptedException {
    // More than half a second of real sleep separates consecutive start taps, because the shadow
    // clock does not move the wall clock the guard reads.
    Thread.sleep(550);
    tap(clean.findViewById(R.id.tv_start));
  }

  // Home tab's second tile -> TorraVanActivity, whose start button is tapped.
  TorraVanActivity openCleaner() throws InterruptedException {
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    tap(main.findViewById(com.vr9.cv62.tvl.R.id.iv_tab_two));
    // Built from the intent MainActivity recorded for the tile tap.
    TorraVanActivity clean = Robolectric.buildActivity(TorraVanActivity.class,
        shadowOf(main).getNextStartedActivity()).setup().get();
    assertEquals(View.VISIBLE, clean.findViewById(R.id.tvSecurity).getVisibility());
    tapStart(clean);
    return clean;
  }

  // Waits for the loading thread's message, then lays the list out.
  static void awaitList(SoftChoiceActivity activity) throws InterruptedException {
    // Polls at most 200 times at 10 ms intervals, about two seconds. Idling each time lets the
    // loader's posted message swap the adapter's list. The check is by identity, not by contents.
    for (int i = 0; i < 200 && activity.appAdapter.apps != SoftChoiceActivity.installedApps; i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    // Fails here if the loop ran out before the list arrived.
    assertTrue(activity.appAdapter.apps == SoftChoiceActivity.installedApps);
    shadowOf(Looper.getMainLooper()).idle();
  }

  static View row(SoftChoiceActivity activity, int position) {
    shadowOf(Looper.getMainLooper()).idle();
    return activity.appRecyclerView.findViewHolderForAdapterPosition(position).itemView;
  }

  static String text(View row, int id) {
    return ((TextView) row.findViewById(id)).getText().toString();
  }

  @Test
  public void startButtonLeadsToTheListOfUserApps() throws Exception {
    // A removable card whose volume id is no UUID: the sizes come from the other volume.
    shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder(
        "card", new File("/storage/1234-ABCD"), "SD card", Process.myUserHandle(), "mounted")
        .setIsRemovable(true).setFsUuid("1234-ABCD").build());
    // Both storage permissions and usage-stats access are granted, so the start button goes
    // straight on to the list.
    shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
        Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    openCleaner();
    Intent next = shadowOf(app).getNextStartedActivity();
    assertEquals(SoftChoiceActivity.class.getName(), next.getComponent().getClassName());
    SoftChoiceActivity list = Robolectric.buildActivity(SoftChoiceActivity.class, next).setup().get();
    awaitList(list);

    // Not the system app, not this app; each with its sizes (decimal units, strict thresholds)
    // and its running mark (first process in the foreground, or a service of its uid).
    assertEquals(3, list.appAdapter.getItemCount());
    // Rows are looked up by their displayed name, because the test does not assume an order for
    // them.
    Map<String, View> rows = new HashMap<>();
    for (int i = 0; i < 3; i++) {
      rows.put(text(row(list, i), R.id.tv_app_name), row(list, i));
    }
    View alpha = rows.get("Alpha"), beta = rows.get("Beta"), gamma = rows.get("Gamma");
    assertEquals("大小：1.50MB", text(alpha, R.id.tv_app_size));
    assertEquals("数据：300.00KB", text(alpha, R.id.tv_app_data));
    assertEquals("大小：2.00GB", text(beta, R.id.tv_app_size));
    assertEquals("数据：1000.00KB", text(beta, R.id.tv_app_data));
    assertEquals("大小：999.00KB", text(gamma, R.id.tv_app_size));
    assertNotNull(((ImageView) alpha.findViewById(R.id.iv_app_icon)).getDrawable());
    assertEquals(View.VISIBLE, alpha.findViewById(R.id.iv_is_running).getVisibility());
    assertEquals(View.GONE, beta.findViewById(R.id.iv_is_running).getVisibility());
    assertEquals(View.VISIBLE, gamma.findViewById(R.id.iv_is_running).getVisibility());
    // Checks Alpha's choose box, with no further assertion.
    tap(alpha.findViewById(R.id.iv_choose));
  }

  // API 25 and below: each app's sizes come back later from the hidden query, to that app's row.
  @Test
  public void sizesBelowApi26ReachEachAppsRow() throws Exception {
    // Built with no intent, directly into the list screen.
    SoftChoiceActivity list = Robolectric.buildActivity(SoftChoiceActivity.class).setup().get();
    awaitList(list);
    // SDK_INT is saved and then restored in the finally block, so later tests see the real level
    // even if the reload fails.
    int sdk = Build.VERSION.SDK_INT;
    ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
    try {
      // With the level set to 25 the reload takes the PackageStats path, whose sizes arrive later.
      list.reloadApps();
      awaitList(list);
    } finally {
      ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }
    // Each app's appSize must match its own package's code size, which catches a result delivered
    // to the wrong row. The package name is the failure message.
    for (AppInfo info : SoftChoiceActivity.installedApps) {
      assertEquals(info.packageName, info.packageName.equals("com.example.beta") ? "2.00GB"
          : info.packageName.equals("com.example.alpha") ? "1.50MB" : "999.00KB", info.appSize);
    }
  }

  @Test
  public void uninstallQueueFollowsListOrderThenReloads() throws Exception {
    // The controller is kept so the test can pause and resume the activity as if returning from
    // the system uninstaller.
    ActivityController<SoftChoiceActivity> controller = Robolectric.buildActivity(SoftChoiceActivity.class).setup();
    SoftChoiceActivity list = controller.get();
    awaitList(list);
    // Package names in list order, captured before any deletion.
    List<String> names = new ArrayList<>();
    for (AppInfo info : SoftChoiceActivity.installedApps) {
      names.add(info.packageName);
    }
    View button = list.findViewById(R.id.rtl_uninstall_button);
    // The uninstall button stays disabled until an app is chosen. Choosing row 2 and then
    // unchoosing it turns the button back off.
    assertFalse(button.isEnabled());
    tap(row(list, 2).findViewById(R.id.iv_choose));
    assertTrue(button.isEnabled());
    tap(row(list, 2).findViewById(R.id.iv_choose));
    assertFalse(button.isEnabled());

    // Row 2 is chosen before row 0, yet the first delete targets row 0, because the queue follows
    // list order rather than tap order.
    tap(row(list, 2).findViewById(R.id.iv_choose));
    tap(row(list, 0).findViewById(R.id.iv_choose));
    tap(button);
    Intent delete = shadowOf(list).getNextStartedActivity();
    assertEquals(Intent.ACTION_DELETE, delete.getAction());
    assertEquals("package:" + names.get(0), delete.getDataString());
    // Removing the package from the shadow package manager stands for the finished uninstall.
    // Pausing and resuming then moves on to the next queued app.
    shadowOf(app.getPackageManager()).deletePackage(names.get(0));
    controller.pause().resume();
    assertEquals("package:" + names.get(2), shadowOf(list).getNextStartedActivity().getDataString());
    shadowOf(app.getPackageManager()).deletePackage(names.get(2));
    controller.pause().resume();
    // Once the queue is empty, resuming reloads the list and only row 1's app remains, with no
    // further delete started.
    awaitList(list);
    assertNull(shadowOf(list).getNextStartedActivity());
    assertEquals(1, list.appAdapter.getItemCount());
    assertEquals(names.get(1), list.appAdapter.apps.get(0).packageName);
  }

  @Test
  public void refusalsStopTheStart() throws Exception {
    // Storage refused: the caller's toast, nothing opened.
    openCleaner();
    // The storage dialog's negative button is the refusal.
    tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
    assertEquals("请到设置-应用-权限管理中开启存储权限", ShadowToast.getTextOfLatestToast());
    assertNull(shadowOf(app).getNextStartedActivity());

    // Granted without usage access: the settings the first time, a toast later.
    shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
        Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
    TorraVanActivity clean = openCleaner();
    // The first start without usage access opens the usage access settings.
    assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    // A second start shows a toast instead and opens nothing.
    tapStart(clean);
    assertNull(shadowOf(app).getNextStartedActivity());
    assertEquals("请前往系统设置允许应用情况访问权限", ShadowToast.getTextOfLatestToast());
  }
}
