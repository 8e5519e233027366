package com.vr9.cv62.tvl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.raldator.metronome.service.ProfessionMetService;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The start: boots the app in Robolectric from its launcher intent, as the manifest declares it,
 * prints the texts of the screen shown and writes a PNG screenshot. -Dscreen=a,b taps, in turn,
 * the views whose id name or text is a, b (following each screen they open). The host's part only:
 * it binds the metronome service as the system would and grants the permissions asked for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

  @Test
  public void start() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // The device: storage mounted, and frames drawn only for the screenshot (a screen's endless
    // pulse animation would otherwise keep the looper busy for ever).
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    ShadowChoreographer.setPaused(true);
    // The service runs in this process and its binder answers any bindService for that component.
    ProfessionMetService service = Robolectric.setupService(ProfessionMetService.class);
    shadowOf(app).setComponentNameAndServiceForBindService(
        new ComponentName(app, ProfessionMetService.class), service.onBind(null));
    // All permissions the manifest requests are granted up front, so no request waits on a dialog.
    shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
        android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);

    Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(app.getPackageName());
    // The first launcher activity found is started; with none, get(0) throws.
    List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
    launch.setClassName(app, found.get(0).activityInfo.name);
    Activity activity = start(launch);

    String screen = System.getProperty("screen", "");
    // An empty property means no taps, not a search for an empty name.
    for (String target : screen.isEmpty() ? new String[0] : screen.split(",")) {
      View view = find(activity.getWindow().getDecorView(), target.trim(), activity);
      if (view == null) {
        throw new AssertionError("nothing to click named " + target + " on " + activity);
      }
      // A tap at the view's place on the screen, so a label over a tile taps the tile.
      View root = activity.getWindow().getDecorView();
      // Lays the screen out first so sizes and places are current; paused frames do no layout.
      frame(activity, null);
      float x = view.getWidth() / 2f;
      float y = view.getHeight() / 2f;
      // Adds each ancestor's offset less its parent's scroll: a 100 px wide view at left 20 in a
      // group at left 30 scrolled by 10 gives x = 50 + 10 + 30 = 90.
      for (View v = view; v != root; v = (View) v.getParent()) {
        x += v.getLeft() - ((View) v.getParent()).getScrollX();
        y += v.getTop() - ((View) v.getParent()).getScrollY();
      }
      ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
      View under = hit(root, x, y);
      (under != null ? under : view).performClick();
      shadowOf(Looper.getMainLooper()).idle();
      // Only an activity the tap started is followed; otherwise the next name is sought on the
      // same screen.
      Intent next = shadowOf(app).getNextStartedActivity();
      if (next != null) {
        activity = start(next);
      }
    }

    android.util.DisplayMetrics display = activity.getResources().getDisplayMetrics();
    Bitmap bitmap = Bitmap.createBitmap(display.widthPixels, display.heightPixels, Bitmap.Config.ARGB_8888);
    // Two frames, as the screen would show them: a view may set what it shows while it is drawn.
    frame(activity, bitmap);
    frame(activity, bitmap);
    System.out.println("== " + activity.getClass().getName());
    print(activity.getWindow().getDecorView());
    String shot = System.getProperty("shot", "target/start.png");
    try (FileOutputStream out = new FileOutputStream(shot)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("== screenshot: " + shot);
  }

  /** Lays the window out at the screen's size (frames are paused) and draws it into the bitmap. */
  private void frame(Activity activity, Bitmap bitmap) {
    View root = activity.getWindow().getDecorView();
    android.util.DisplayMetrics display = activity.getResources().getDisplayMetrics();
    root.measure(View.MeasureSpec.makeMeasureSpec(display.widthPixels, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(display.heightPixels, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, display.widthPixels, display.heightPixels);
    if (bitmap != null) {
      root.draw(new Canvas(bitmap));
    }
  }

  /** The top-most clickable view under the point (x, y) of the view's own coordinates. */
  private View hit(View view, float x, float y) {
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      // Last child first, as later children are drawn on top.
      for (int i = group.getChildCount() - 1; i >= 0; i--) {
        View child = group.getChildAt(i);
        float cx = x + group.getScrollX() - child.getLeft();
        float cy = y + group.getScrollY() - child.getTop();
        // Only visible children count; a point on the right or bottom edge is outside.
        if (child.getVisibility() == View.VISIBLE && cx >= 0 && cy >= 0
            && cx < child.getWidth() && cy < child.getHeight()) {
          View hit = hit(child, cx, cy);
          if (hit != null) {
            return hit;
          }
        }
      }
    }
    // Reached when no child under the point holds a clickable view, so a label passes the tap up
    // to a clickable parent.
    return view.isClickable() ? view : null;
  }

  private Activity start(Intent intent) throws ClassNotFoundException {
    Class<? extends Activity> type =
        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    // setup() runs create, start, resume and visible; idling then runs what they posted.
    Activity activity = Robolectric.buildActivity(type, intent).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    return activity;
  }

  private View find(View view, String target, Activity activity) {
    if (view.getVisibility() != View.VISIBLE) {
      return null;
    }
    // A name that is no id resource gives 0 and so matches by exact text only.
    int id = activity.getResources().getIdentifier(target, "id", activity.getPackageName());
    if ((id != 0 && view.getId() == id)
        || (view instanceof TextView && target.contentEquals(((TextView) view).getText()))) {
      return view;
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      // Depth first in child order: the first match wins.
      for (int i = 0; i < group.getChildCount(); i++) {
        View hit = find(group.getChildAt(i), target, activity);
        if (hit != null) {
          return hit;
        }
      }
    }
    return null;
  }

  private void print(View view) {
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      System.out.println(((TextView) view).getText());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        print(((ViewGroup) view).getChildAt(i));
      }
    }
  }
}
