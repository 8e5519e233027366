/*
 * Drives MainActivity, started by the manifest's launcher intent, through its four tabs. It covers
 * fragment reuse across a recreate, the home and tools tiles, the date strips under two time
 * zones, the PDF tile's storage-permission paths, the article pages and the settings page. tap
 * winds BaseFragment's static lastClickTime back a second before each click, so the fast-click
 * guard lets it pass, and then idles the main looper. setUp saves the default time zone and
 * tearDown restores it, because one test changes it. started() consumes the application's next
 * recorded start.
 */
package com.vr9.cv62.tvl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.robolectric.RuntimeEnvironment;

import com.raldator.battery_information.ui.BatteryInformationModuleGuideActivity;
import com.raldator.metronome.ui.MetronomeActivity;
import com.raldator.module_pdf_transfer_photo.ui.PDFPhotoAllFileActivity;
import com.raldator.module_wechat_caller.ui.WeChatCallerMainActivity;
import com.raldator.torravan.ui.TorraVanActivity;
import com.vr9.cv62.tvl.base.BaseFragment;
import com.vr9.cv62.tvl.fragment.HomeFragment;
import com.vr9.cv62.tvl.fragment.TabTwoFragment;

import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xxhdpi")
public class MainActivityTest {
  Application app;
  ActivityController<MainActivity> controller;
  MainActivity main;
  /**
   * The default zone, saved before any test changes it.
   */
  TimeZone zone;

  @Before
  public void setUp() {
    zone = TimeZone.getDefault();
    app = RuntimeEnvironment.getApplication();
    // The host starts the app as the manifest declares it: by the launcher intent.
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    // The launcher intent must resolve to MainActivity.
    assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
    controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
    main = controller.get();
  }

  @After
  public void tearDown() {
    TimeZone.setDefault(zone);
  }

  // Taps a view once the fast-click window of the last tap has passed (the guard reads the wall
  // clock, which Robolectric does not drive: the last tap is moved a second back instead).
  void tap(View view) {
    BaseFragment.lastClickTime -= 1000;
    view.performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Switches to the given tab and returns its fragment's root view. requireView throws if that
   * fragment has no view.
   */
  View tab(int index) {
    tap(main.tabs[index]);
    return main.fragments[index].requireView();
  }

  /**
   * Returns the started class name, or null when nothing was started. Each recorded start is seen
   * only once.
   */
  String started() {
    Intent intent = shadowOf(app).getNextStartedActivity();
    return intent == null ? null : intent.getComponent().getClassName();
  }

  static String text(View root, int id) {
    return ((TextView) root.findViewById(id)).getText().toString();
  }

  @Test
  public void launcherShowsFourTabsHomeFirstAndKeepsThem() throws Exception {
    assertEquals("首页", main.tabs[0].getText().toString());
    assertEquals(4, main.tabs.length);
    HomeFragment home = (HomeFragment) main.fragments[0];
    assertTrue(home.isVisible());
    // Tabs other than home are created when first shown, so fragment 1 is null until its tab is
    // tapped.
    assertNull(main.fragments[1]);
    tap(main.tabs[1]);
    assertTrue(main.fragments[1].isVisible());
    // Switching tabs hides the previous fragment rather than removing it.
    assertTrue(home.isAdded() && home.isHidden());
    tap(main.tabs[0]);
    assertSame(home, main.fragments[0]);
    assertTrue(home.isVisible() && main.fragments[1].isHidden());

    // A rotation on the settings tab: the restored fragments are reused, only the current one shows.
    tap(main.tabs[3]);
    main = controller.recreate().get();
    // Fragments 0, 1 and 3 existed before the recreate and tab 2 never did. The count must not
    // grow after restoring or after tapping tab 3 again.
    assertEquals(3, main.getSupportFragmentManager().getFragments().size());
    // After recreation home shows even though settings was current, and the restored fragments are
    // hidden.
    assertTrue(main.fragments[0].isVisible() && main.fragments[1].isHidden() && main.fragments[3].isHidden());
    Fragment settings = main.fragments[3];
    tap(main.tabs[3]);
    assertSame(settings, main.fragments[3]);
    assertTrue(settings.isVisible() && main.fragments[0].isHidden());
    assertEquals(3, main.getSupportFragmentManager().getFragments().size());
  }

  @Test
  public void homeTilesOpenTheirScreensAndDropAFastSecondTap() {
    View home = main.fragments[0].requireView();
    tap(home.findViewById(R.id.iv_tab_one));
    assertEquals(MetronomeActivity.class.getName(), started());
    // A click with no winding of lastClickTime falls inside the guard window and starts nothing.
    home.findViewById(R.id.iv_tab_two).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(started());
    tap(home.findViewById(R.id.iv_tab_two));
    assertEquals(TorraVanActivity.class.getName(), started());
    tap(home.findViewById(R.id.iv_tab_three));
    assertEquals(BatteryInformationModuleGuideActivity.class.getName(), started());
  }

  // The home strip is fixed to GMT+8, the tools date follows the device's zone. Of the two device
  // zones at least one is on another date than GMT+8 at any instant.
  @Test
  public void homeStripIsGmt8AcrossMonthEndsToolsDateIsDeviceZone() {
    HomeFragment home = (HomeFragment) main.fragments[0];
    tab(1);
    TabTwoFragment tools = (TabTwoFragment) main.fragments[1];
    // Etc/GMT+12 is UTC−12 and Kiritimati is UTC+14. These are 20 and 6 hours away from GMT+8 and
    // span 26 hours, so at least one of them sits on a different date from GMT+8 at any instant.
    for (String id : new String[]{"Etc/GMT+12", "Pacific/Kiritimati"}) {
      TimeZone.setDefault(TimeZone.getTimeZone(id));
      // Both views are refreshed explicitly under the new default zone before they are read.
      home.updateDateViews();
      tools.showDate();
      ZonedDateTime now = ZonedDateTime.now(ZoneOffset.ofHours(8));
      // The month label is the year, a dot and the month number, with no zero padding.
      assertEquals(now.getYear() + "." + now.getMonthValue(), home.tv_month.getText().toString());
      TextView[] cells = {home.tv_day1, home.tv_day2, home.tv_day3, home.tv_day4, home.tv_day5, home.tv_day6, home.tv_day7};
      // Cell i shows the GMT+8 day that is i−4 days away. Cell 4 is today, cells 0 to 3 are the
      // four days before, and cells 5 and 6 are the two days after.
      for (int i = 0; i < 7; i++) {
        // plusDays rolls over month ends: on the 2nd, four days back is the 28th to the 31st.
        assertEquals(id + " cell " + i, String.valueOf(now.plusDays(i - 4).getDayOfMonth()), cells[i].getText().toString());
      }
      ZonedDateTime local = ZonedDateTime.now(ZoneId.of(id));
      assertEquals(local.getYear() + "." + local.getMonthValue(), tools.tv_date.getText().toString());
      // The tools tab shows the device-zone day of the month followed by the day character.
      assertEquals(local.getDayOfMonth() + "日", tools.tv_day.getText().toString());
    }
  }

  @Test
  public void toolsTilesOpenBatteryAndCaller() throws Exception {
    View tools = tab(1);
    tap(tools.findViewById(R.id.iv_bottom_one));
    assertEquals(BatteryInformationModuleGuideActivity.class.getName(), started());
    tap(tools.findViewById(R.id.iv_bottom_two));
    assertEquals(WeChatCallerMainActivity.class.getName(), started());
  }

  // PermissionHelper through the PDF tile: refused in its dialog, refused by the system, granted,
  // then already granted (no dialog).
  @Test
  public void pdfTileAsksStoragePermissionOnEveryPath() {
    // The PDF tile is the tools tab's top tile.
    View pdf = tab(1).findViewById(R.id.iv_tab_top);
    ShadowActivity activity = shadowOf(main);
    String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    tap(pdf);
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("存储权限:用于读取系统的pdf、word等文件", shadowOf(dialog).getMessage().toString());
    // Refusing in the app's own dialog gives a toast and starts nothing.
    tap(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
    assertEquals("请到系统设置开启存储权限！", ShadowToast.getTextOfLatestToast());
    assertNull(started());

    // The system denies in the first round and grants in the second.
    for (int granted : new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}) {
      // Resetting means a toast left over from the first round cannot satisfy the null check in
      // the second.
      ShadowToast.reset();
      tap(pdf);
      tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
      // The system's answer comes back as the permission controller's result.
      Intent request = shadowOf(app).getNextStartedActivity();
      assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
      // Granting in the shadow too keeps later permission checks in line with the result sent
      // back.
      if (granted == PackageManager.PERMISSION_GRANTED) shadowOf(app).grantPermissions(storage);
      // The answer comes back as the request intent's activity result, with the permission names
      // and per-permission results in the extras the platform uses.
      activity.receiveResult(request, Activity.RESULT_OK, new Intent()
          .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", storage)
          .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{granted, granted}));
      shadowOf(Looper.getMainLooper()).idle();
      boolean opened = granted == PackageManager.PERMISSION_GRANTED;
      assertEquals(opened ? PDFPhotoAllFileActivity.class.getName() : null, started());
      assertEquals(opened ? null : "请到系统设置开启存储权限！", ShadowToast.getTextOfLatestToast());
    }

    // After the reset, a null latest dialog proves that no dialog was shown.
    ShadowAlertDialog.reset();
    tap(pdf);
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
    assertEquals(PDFPhotoAllFileActivity.class.getName(), started());
  }

  @Test
  public void articleCardsOpenTheirPagesAndBackClosesThem() throws Exception {
    View articles = tab(2);
    // Cards one, two, four and five open the image page. Card three opens the long page.
    int[] cards = {R.id.cl_function_one, R.id.cl_function_two, R.id.cl_function_four, R.id.cl_function_five};
    int[] images = {R.mipmap.icon_tab_three_one_content, R.mipmap.icon_tab_three_two_content,
        R.mipmap.icon_tab_three_four_content, R.mipmap.icon_tab_three_five_content};
    int[] texts = {R.string.tab_three_one, R.string.tab_three_two, R.string.tab_three_four, R.string.tab_three_five};
    for (int i = 0; i < cards.length; i++) {
      tap(articles.findViewById(cards[i]));
      Intent intent = shadowOf(app).getNextStartedActivity();
      EveryDayImageContentActivity page = Robolectric.buildActivity(EveryDayImageContentActivity.class, intent).setup().get();
      assertEquals(images[i], shadowOf(((ImageView) page.findViewById(R.id.iv_content)).getDrawable()).getCreatedFromResId());
      assertFalse(text(page.getWindow().getDecorView(), R.id.tv_title).isEmpty());
      assertEquals(app.getString(texts[i]), text(page.getWindow().getDecorView(), R.id.tv_text));
      // The back view is expected to finish the page.
      page.findViewById(R.id.tv_back).performClick();
      assertTrue(page.isFinishing());
    }
    tap(articles.findViewById(R.id.cl_function_three));
    EveryDayLongActivity longPage = Robolectric.buildActivity(EveryDayLongActivity.class,
        shadowOf(app).getNextStartedActivity()).setup().visible().get();
    ImageView image = longPage.findViewById(R.id.iv_long);
    assertEquals(R.mipmap.icon_tab_three_three_content, shadowOf(image.getDrawable()).getCreatedFromResId());
    // The height follows a 375:1405 aspect from the width, within one pixel. For example, a width
    // of 1080 gives 1080 × 1405 / 375 = 4046.
    assertEquals(image.getWidth() * 1405 / 375, image.getHeight(), 1);
    longPage.findViewById(R.id.tv_back).performClick();
    assertTrue(longPage.isFinishing());
  }

  @Test
  public void settingsShowsAppTaglineAndLicenceNotice() throws Exception {
    View settings = tab(3);
    // The settings root has a solid light-grey background.
    assertEquals(0xfff6f6f6, ((ColorDrawable) settings.getBackground()).getColor());
    assertEquals("节拍器", text(settings, R.id.tv_settings_name));
    assertEquals("V1.0.0", text(settings, R.id.tv_settings_version));
    assertEquals("专业节拍器，装在口袋里的节奏大师", text(settings, R.id.tv_settings_tagline));
    assertEquals(R.mipmap.ic_launcher_round,
        shadowOf(((ImageView) settings.findViewById(R.id.iv_settings_icon)).getDrawable()).getCreatedFromResId());
    // The stand-in licence check refuses the secret, so the notice shows.
    assertEquals(View.VISIBLE, settings.findViewById(R.id.tvSecurity).getVisibility());
    assertEquals("安全校验未通过", text(settings, R.id.tvSecurity));
  }
}
