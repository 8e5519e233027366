/*
 * Robolectric tests for the battery-information guide screen opened from tiles of MainActivity:
 * the camera-permission gate, the info panel's battery, memory, storage and camera lines, and the
 * battery-change receiver that records when charging began, averages current samples and forgets
 * them on discharge. A shadow stands in for the current reader so each test sets the reading as a
 * raw string. setUp fixes storage block counts and camera picture sizes so the expected text is
 * exact. Helpers send broadcasts or tap views and then drain the main looper, so every assertion
 * sees the handled result.
 */
package com.raldator.battery_information.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.raldator.battery_information.ui.util.BatteryModuleUtils;
import com.vr9.cv62.tvl.MainActivity;
import com.vr9.cv62.tvl.R;

import app.common.storage.prefs.SpHelper;
import app.device.info.DeviceInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.time.Duration;
import java.util.Arrays;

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
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xxhdpi", shadows = BatteryInformationTest.ShadowCurrentFile.class,
    instrumentedPackages = "com.raldator.battery_information.ui.util")
public class BatteryInformationTest {

  // The host's BatteryAverageCurrent file, which a desktop kernel does not have.
  @Implements(BatteryModuleUtils.class)
  public static class ShadowCurrentFile {
    /**
     * Raw text the shadowed reader returns; tests set it with a trailing newline or quotes to
     * check parsing, and setUp resets it because it is static and would leak between tests.
     */
    static String current = "";

    @Implementation
    protected static String readBatteryCurrent() {
      return current;
    }
  }

  Application app;

  @Before
  public void setUp() {
    app = RuntimeEnvironment.getApplication();
    // currentSamples is static, so samples left by an earlier test would otherwise enter the
    // average.
    BatteryModuleUtils.currentSamples.clear();
    ShadowCurrentFile.current = "";
    // ShadowStatFs uses 4096-byte blocks, so 1,310,720 available blocks are 5,368,709,120 bytes,
    // exactly 5 × 1024³, which the info screen shows as "5.0GB".
    ShadowStatFs.registerStats(Environment.getDataDirectory(), 4_000_000, 2_000_000, 1_310_720);
    // Camera 0 supplies the rear figure and camera 1 the front one: 4000x3000 is 12,000,000
    // pixels, "12MP", and 2592x1944 is 5,038,848, "5MP".
    Camera.open(0).getParameters().set("picture-size-values", "4000x3000,3264x3264,1920x1080");
    Camera.open(1).getParameters().set("picture-size-values", "2592x1944,1280x720");
  }

  /**
   * The scale is 100, so the level is the percentage itself; level 40 is shown as "40%".
   */
  static Intent battery(int status, int level) {
    return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, status)
        .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100);
  }

  void send(Intent intent) {
    // The receiver runs on the main looper, so idling it afterwards lets the broadcast be handled
    // before the caller asserts.
    app.sendBroadcast(intent);
    shadowOf(Looper.getMainLooper()).idle();
  }

  static void tap(View view) {
    // Each tap lands one second after the previous one on the shadow clock, so consecutive taps
    // are never close together in time.
    ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    view.performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  static String text(View screen, int id) {
    return ((TextView) screen.findViewById(id)).getText().toString();
  }

  // Opens the guide screen from a tile of the main screen.
  ActivityController<BatteryInformationModuleGuideActivity> open(int... taps) {
    // setup() takes the activity through create, start and resume, so its tiles exist and can be
    // tapped.
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    for (int id : taps) {
      tap(main.findViewById(id));
    }
    // The guide screen is built from the intent the last tile started, not from a fresh intent, so
    // it sees the same extras the app passed.
    ActivityController<BatteryInformationModuleGuideActivity> controller = Robolectric.buildActivity(
        BatteryInformationModuleGuideActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    View screen = controller.get().getWindow().getDecorView();
    // Before the start button is tapped, the notice is shown and the info panel is hidden; every
    // opening path is checked for this.
    assertEquals(View.VISIBLE, screen.findViewById(R.id.tvSecurity).getVisibility());
    assertEquals(View.GONE, screen.findViewById(R.id.ll_info).getVisibility());
    return controller;
  }

  // Home tab's third tile, then the start button with CAMERA granted.
  ActivityController<BatteryInformationModuleGuideActivity> openAndStart() {
    ActivityController<BatteryInformationModuleGuideActivity> controller = open(R.id.iv_tab_three);
    // CAMERA is granted before the start tap, so that tap takes the granted path.
    shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    tap(controller.get().findViewById(R.id.tv_start));
    return controller;
  }

  @Test
  public void refusedCameraShowsTheCallersToastOnly() {
    // The tools tab's first bottom tile leads to the same guide screen as the home tab's third
    // tile.
    View screen = open(R.id.tv_tab_tools, R.id.iv_bottom_one).get().getWindow().getDecorView();
    tap(screen.findViewById(R.id.tv_start));
    // The negative button of the permission dialog refuses the camera.
    tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
    assertEquals("请到设置-应用-权限管理中开启相机权限", ShadowToast.getTextOfLatestToast());
    assertEquals(View.GONE, screen.findViewById(R.id.ll_info).getVisibility());
    // After a refusal no receiver is registered for battery broadcasts, so nothing is recorded.
    assertTrue(shadowOf(app).getReceiversForIntent(battery(BatteryManager.BATTERY_STATUS_CHARGING, 70)).isEmpty());
  }

  @Test
  public void tileToTheInfoShown() throws Exception {
    // The trailing newline must be trimmed for the line to read "1200mA".
    ShadowCurrentFile.current = "1200\n";
    // Sent as sticky before the screen opens, so the receiver gets this state as soon as it
    // registers, with no later broadcast.
    app.sendStickyBroadcast(battery(BatteryManager.BATTERY_STATUS_CHARGING, 40));
    BatteryInformationModuleGuideActivity guide = openAndStart().get();
    View screen = guide.getWindow().getDecorView();
    assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_info).getVisibility());
    assertEquals("40%", text(screen, R.id.tv_battery_percent));
    assertEquals("电池状态：充电中", text(screen, R.id.tv_battery_state));
    // The start line carries the starting level and a two-digit hour and minute.
    assertTrue(text(screen, R.id.tv_charging_start).matches("开始充电：40%（\\d\\d:\\d\\d）"));
    assertEquals("平均充电电流：1200mA", text(screen, R.id.tv_charging_current));
    // Built from DeviceInfo itself, since the total memory is that of the machine running the
    // test.
    assertEquals("运行内存：" + DeviceInfo.formatSize(DeviceInfo.getTotalMemory()) + "GB", text(screen, R.id.tv_total_memory));
    assertEquals("可用存储：5.0GB", text(screen, R.id.tv_available_storage));
    assertEquals("后置摄像头：12MP", text(screen, R.id.tv_rear_camera));
    assertEquals("前置摄像头：5MP", text(screen, R.id.tv_front_camera));
  }

  @Test
  public void receiverRecordsTheStartOnceKeepsFiveSamplesAndClearsOnDischarge() {
    ActivityController<BatteryInformationModuleGuideActivity> controller = openAndStart();
    View screen = controller.get().getWindow().getDecorView();
    // A quoted reading must parse as 1000 and become the first sample.
    ShadowCurrentFile.current = "\"1000\"\n";
    // The first charging broadcast stores the start level "50" and the time; later ones must not
    // replace them.
    send(battery(BatteryManager.BATTERY_STATUS_CHARGING, 50));
    String time = SpHelper.getInstance().getString("chargingTime");
    assertEquals("50", SpHelper.getInstance().getString("batteryPercent"));
    assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_charging).getVisibility());
    // Readings arrive a minute apart; only five samples are kept, so 9000 is dropped while the
    // negative value stays, and the average is (1000 + 1100 + 1200 + 1300 − 1400) / 5 = 3200 / 5 =
    // 640.
    for (String current : new String[]{"1100", "1200", "1300", "-1400", "9000"}) {
      ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
      ShadowCurrentFile.current = current;
      send(battery(BatteryManager.BATTERY_STATUS_CHARGING, 60));
    }
    // Charging broadcasts at 60% leave the stored start level and time as they were.
    assertEquals("50", SpHelper.getInstance().getString("batteryPercent"));
    assertEquals(time, SpHelper.getInstance().getString("chargingTime"));
    assertEquals(Arrays.asList(1000, 1100, 1200, 1300, -1400), BatteryModuleUtils.currentSamples);
    assertEquals("60%", text(screen, R.id.tv_battery_percent));
    assertEquals("平均充电电流：640mA", text(screen, R.id.tv_charging_current));

    // A discharging broadcast empties both stored values and the sample list, and hides the
    // charging block.
    send(battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 59));
    assertEquals("", SpHelper.getInstance().getString("batteryPercent"));
    assertEquals("", SpHelper.getInstance().getString("chargingTime"));
    assertTrue(BatteryModuleUtils.currentSamples.isEmpty());
    assertEquals("电池状态：放电中", text(screen, R.id.tv_battery_state));
    assertEquals(View.GONE, screen.findViewById(R.id.ll_charging).getVisibility());

    // Closed: no receiver left, so a later broadcast records nothing.
    controller.pause().stop().destroy();
    assertTrue(shadowOf(app).getReceiversForIntent(battery(BatteryManager.BATTERY_STATUS_CHARGING, 70)).isEmpty());
    // The static listener is cleared when the screen is destroyed, so the receiver holds no
    // screen.
    assertNull(BatteryModuleUtils.listener);
    send(battery(BatteryManager.BATTERY_STATUS_CHARGING, 70));
    assertEquals("", SpHelper.getInstance().getString("batteryPercent"));
  }

  @Test
  public void deviceInfoReadsMeminfoInKilobytesAndMegapixelsFromTheLargestSize() throws Exception {
    String first;
    // The first line of /proc/meminfo is the MemTotal figure in kilobytes.
    try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
      first = reader.readLine();
    }
    // Keeping only the digits gives kilobytes, and × 1024 gives the bytes getTotalMemory must
    // return.
    assertEquals(Long.parseLong(first.replaceAll("[^0-9]", "")) * 1024, DeviceInfo.getTotalMemory());
    // The largest size taken whole (not the widest with the tallest): 4000 x 3000 -> "12MP".
    assertEquals("12MP", DeviceInfo.getCameraMegapixels(0));
    // There is no camera 2, so there are no sizes and the result is null.
    assertNull(DeviceInfo.getCameraMegapixels(2));
    // 1,610,612,736 bytes is 1.5 × 1024³, formatted as "1.5".
    assertEquals("1.5", DeviceInfo.formatSize(1610612736L));
  }
}
