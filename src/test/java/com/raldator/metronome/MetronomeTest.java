/*
 * Robolectric tests for the metronome screen, its beats dialog and sound picker, and the
 * ProfessionMetService that times and plays the beats. setUp starts one service and registers its
 * binder, so the activity binds to that same object and tests can read its tempo, interval,
 * pattern and SoundPool directly. Tempo, sound choice and first-visit flag are read back from
 * SharedPreferences, and the beat pattern from LitePal HistoryInfo rows, where tone 2 is stressed,
 * 1 normal and 3 silent. Screens are judged by the centre colour of each beat's bitmap and by
 * their text, and beats and timers are driven by advancing the main looper's clock by hand.
 */
package com.raldator.metronome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldator.metronome.bean.HistoryInfo;
import com.raldator.metronome.service.ProfessionMetService;
import com.raldator.metronome.ui.MetronomeActivity;
import com.raldator.metronome.ui.SoundMetronomeActivity;
import com.raldator.metronome.view.IndicatorSeekBar;
import com.raldator.metronome.view.WheelPicker;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xxhdpi")
public class MetronomeTest {
  // Beat art colours: stress, bass (normal) and none, each normal and highlighted.
  static final int STRESS = 0xB71C1C, STRESS_HI = 0xFF8A80, BASS = 0x1565C0, BASS_HI = 0x82B1FF,
      NONE = 0x9E9E9E, NONE_HI = 0xE0E0E0, SOUND_S = 0x1E88E5, SOUND_N = 0xCFD8DC;

  Application app;
  /**
   * The one service instance every activity in a test binds to; its fields show what the screen
   * sent.
   */
  ProfessionMetService service;

  @Before
  public void bindService() {
    app = RuntimeEnvironment.getApplication();
    // setupService runs the service's creation, so its SoundPool exists before any activity binds.
    service = Robolectric.setupService(ProfessionMetService.class);
    // Any bindService to this component gets this binder, which ties the activity to the service
    // above.
    shadowOf(app).setComponentNameAndServiceForBindService(
        new ComponentName(app, ProfessionMetService.class), service.onBind(null));
  }

  SharedPreferences prefs() {
    // Mode 0 is MODE_PRIVATE; the name must match the one the app writes to.
    return app.getSharedPreferences("preferences_metronome", 0);
  }

  MetronomeActivity open() {
    MetronomeActivity a = Robolectric.buildActivity(MetronomeActivity.class).setup().get();
    // 50 ms of looper time lets the work posted at startup, including the service connection, run.
    advance(50);
    return a;
  }

  MetronomeActivity openPastGuide() {
    // commit writes at once, so the flag is already off when the activity reads it.
    prefs().edit().putBoolean("firstIntoMetronome", false).commit();
    return open();
  }

  static void advance(long ms) {
    // idleFor moves the clock forward and runs every task that falls due within it.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }

  static String text(View root, int id) {
    return ((TextView) root.findViewById(id)).getText().toString();
  }

  static int color(ImageView v) {
    Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
    // Alpha is masked off so the centre pixel compares directly with the RGB constants above.
    return b.getPixel(b.getWidth() / 2, b.getHeight() / 2) & 0xffffff;
  }

  static ImageView beat(MetronomeActivity a, int i) {
    // Beat views are the children of ll_profession_beat in beat order, index 0 being the first
    // beat.
    return (ImageView) ((LinearLayout) a.findViewById(R.id.ll_profession_beat)).getChildAt(i);
  }

  static List<Integer> tones(List<HistoryInfo> rows) {
    List<Integer> t = new ArrayList<>();
    for (HistoryInfo h : rows) {
      t.add(h.getTone());
    }
    return t;
  }

  static List<Integer> stored() {
    // Rows come back in beat order, so index i of the result is beat i's tone.
    return tones(LitePal.findAll(HistoryInfo.class));
  }

  // Robolectric's window is never drawn: drawing the decor stands for the display (the tempo bar
  // saves and sends the tempo from onDraw).
  static Bitmap draw(Activity a) {
    // The short advance lets layout and posted work settle before drawing.
    advance(20);
    View root = a.getWindow().getDecorView();
    Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(b));
    return b;
  }

  // Opens the beats dialog, drags its wheel to the count and confirms.
  static void pickBeats(MetronomeActivity a, int count) {
    a.findViewById(R.id.csl_beats).performClick();
    advance(500);
    View root = a.getWindow().getDecorView();
    WheelPicker wheel = root.findViewById(R.id.wheelpicker);
    // Dragging by one item height per beat changes the count by one; from 4 beats to 6, dy = (4 −
    // 6) × itemHeight, an upward drag of two rows.
    float dy = (a.historyList.size() - count) * wheel.itemHeight;
    long t = SystemClock.uptimeMillis();
    wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
    wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 300 + dy, 0));
    // While the wheel is still held, the confirm button is disabled; it becomes enabled only after
    // the release and settling time.
    assertFalse(root.findViewById(R.id.iv_dialog_select).isEnabled());
    wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 300 + dy, 0));
    advance(500);
    assertTrue(root.findViewById(R.id.iv_dialog_select).isEnabled());
    root.findViewById(R.id.iv_dialog_select).performClick();
    advance(500);
  }

  @Test
  public void firstVisitShowsGuideOnceAndLicenceNoticeWorksOn() throws Exception {
    // Frames only on clock steps: the guide's pulse animation never ends.
    ShadowChoreographer.setPaused(true);
    MetronomeActivity a = open();
    assertEquals(View.VISIBLE, a.findViewById(R.id.tvSecurity).getVisibility());
    assertEquals(View.VISIBLE, a.findViewById(R.id.csl_guide_one).getVisibility());
    // Progress is the tempo minus 30, so 30 is 60 bpm, the starting tempo.
    assertEquals(30, ((IndicatorSeekBar) a.findViewById(R.id.seekbar)).getProgress());
    // The marking is set only when the bar is drawn; 60 bpm falls in the 56–65 band, "Adagio".
    draw(a);
    assertEquals("Adagio", text(a.getWindow().getDecorView(), R.id.tv_profession_prestissimo));
    // The guide has two steps; confirming the second hides it.
    a.findViewById(R.id.btn_guide_one_sure).performClick();
    assertEquals(View.VISIBLE, a.findViewById(R.id.csl_guide_two).getVisibility());
    a.findViewById(R.id.btn_guide_two_sure).performClick();
    assertEquals(View.GONE, a.findViewById(R.id.csl_guide_two).getVisibility());
    // The draw after the tap saves 61 bpm, which the next opening reads back as progress 31.
    a.findViewById(R.id.iv_bpm_up).performClick();
    draw(a);
    a.finish();
    MetronomeActivity again = open();
    // The guide shows only on the first visit, since finishing it cleared the flag.
    assertEquals(View.GONE, again.findViewById(R.id.csl_guide_one).getVisibility());
    assertEquals(31, ((IndicatorSeekBar) again.findViewById(R.id.seekbar)).getProgress());
  }

  @Test
  public void tempoButtonsStepOneBpmSavedAndSentToService() {
    MetronomeActivity a = openPastGuide();
    draw(a);
    // Each tap moves one bpm, saved and sent to the service on the next draw.
    a.findViewById(R.id.iv_bpm_up).performClick();
    draw(a);
    assertEquals(61, prefs().getInt("professionDegree", 0));
    assertEquals(61, service.bpm);
    a.findViewById(R.id.iv_bpm_down).performClick();
    draw(a);
    a.findViewById(R.id.iv_bpm_down).performClick();
    draw(a);
    assertEquals(59, prefs().getInt("professionDegree", 0));
    // The interval is 60000 ms over the tempo, truncated: 60000 / 59 ≈ 1016.9, giving 1016.
    assertEquals(1016, service.interval);
  }

  @Test
  public void playBeatsLightByToneWithTheirSoundsAndStopResetsTimer() throws Exception {
    // 120 bpm gives 60000 / 120 = 500 ms between beats.
    prefs().edit().putInt("professionDegree", 120).commit();
    MetronomeActivity a = openPastGuide();
    // The service's own pool records which sound resources it played.
    ShadowSoundPool pool = shadowOf(service.soundPool);
    a.findViewById(R.id.iv_home_play).performClick();
    advance(10);
    assertTrue(service.isRunning());
    assertEquals(500, service.interval);
    // The timer already reads one second just after starting.
    assertEquals("00:01", text(a.getWindow().getDecorView(), R.id.tv_timer));
    // The first beat lights in the stress highlight colour and only the stressed sound has played.
    assertEquals(STRESS_HI, color(beat(a, 0)));
    assertTrue(pool.wasResourcePlayed(R.raw.test_one_met));
    assertFalse(pool.wasResourcePlayed(R.raw.test_two_met));
    // After one 500 ms interval the second beat lights, the first returns to its normal colour and
    // the normal sound plays.
    advance(500);
    assertEquals(BASS_HI, color(beat(a, 1)));
    assertEquals(STRESS, color(beat(a, 0)));
    assertTrue(pool.wasResourcePlayed(R.raw.test_two_met));
    draw(a);
    advance(600);
    assertEquals("00:02", text(a.getWindow().getDecorView(), R.id.tv_timer));
    // Stopping halts the service and resets the timer to zero at once.
    a.findViewById(R.id.iv_home_play).performClick();
    assertFalse(service.isRunning());
    assertEquals("00:00", text(a.getWindow().getDecorView(), R.id.tv_timer));
    pool.clearPlayed();
    // Three seconds with no beats or timer ticks show nothing keeps running after stop.
    advance(3000);
    assertEquals("00:00", text(a.getWindow().getDecorView(), R.id.tv_timer));
    assertFalse(pool.wasResourcePlayed(R.raw.test_one_met) || pool.wasResourcePlayed(R.raw.test_two_met));
  }

  @Test
  public void beatsDialogRebuildsBarAndPatternSurvivesReopening() throws Exception {
    MetronomeActivity a = openPastGuide();
    assertEquals("beats-4", text(a.getWindow().getDecorView(), R.id.tv_beats));
    // A tap cycles a normal beat to silent, tone 3, stored in its row.
    beat(a, 2).performClick();
    assertEquals(3, (int) stored().get(2));
    // Rebuilding the bar resets every tone, so the silent third beat becomes normal again.
    pickBeats(a, 6);
    assertEquals("beats-6", text(a.getWindow().getDecorView(), R.id.tv_beats));
    assertEquals(6, ((LinearLayout) a.findViewById(R.id.ll_profession_beat)).getChildCount());
    assertEquals(List.of(2, 1, 1, 1, 1, 1), stored());
    // The service receives the same rebuilt pattern as the database.
    assertEquals(List.of(2, 1, 1, 1, 1, 1), tones(service.beatPattern));
    a.finish();
    // The count and tones are read back from storage on reopening, with the first beat stressed
    // and the rest normal.
    MetronomeActivity again = open();
    assertEquals("beats-6", text(again.getWindow().getDecorView(), R.id.tv_beats));
    assertEquals(STRESS, color(beat(again, 0)));
    assertEquals(BASS, color(beat(again, 5)));
  }

  @Test
  public void soundChoiceSavedMarkedPreviewedAndPlayedByService() throws Exception {
    // Choice 1 is stored in advance, so the picker must open with row 1 marked.
    prefs().edit().putInt("professionMusic", 1).commit();
    MetronomeActivity a = openPastGuide();
    advance(1000);
    a.findViewById(R.id.iv_home_music).performClick();
    Intent intent = shadowOf(a).getNextStartedActivity();
    SoundMetronomeActivity s =
        Robolectric.buildActivity(SoundMetronomeActivity.class, intent).setup().get();
    advance(50);
    RecyclerView list = s.findViewById(R.id.rv_sound);
    // The picker lists five sound sets, all laid out at once.
    assertEquals(5, list.getChildCount());
    assertEquals(SOUND_S, color(list.getChildAt(1).findViewById(R.id.iv_sound_select)));
    assertEquals(SOUND_N, color(list.getChildAt(0).findViewById(R.id.iv_sound_select)));
    draw(s);
    // Trying a sound plays it through the picker's own pool without changing the choice.
    list.getChildAt(2).findViewById(R.id.cl_try_sound).performClick();
    assertTrue(shadowOf(s.soundPool).wasResourcePlayed(R.raw.db3_met));
    // Selecting row 3 moves the mark from row 1; nothing is saved until confirmed.
    list.getChildAt(3).findViewById(R.id.csl_sound_select).performClick();
    advance(50);
    assertEquals(SOUND_S, color(list.getChildAt(3).findViewById(R.id.iv_sound_select)));
    assertEquals(SOUND_N, color(list.getChildAt(1).findViewById(R.id.iv_sound_select)));
    // Confirming saves the chosen row and closes the picker.
    s.findViewById(R.id.iv_select).performClick();
    assertTrue(s.isFinishing());
    assertEquals(3, prefs().getInt("professionMusic", 0));

    // A second picker chooses row 4 but is closed, so the stored choice stays 3.
    SoundMetronomeActivity other =
        Robolectric.buildActivity(SoundMetronomeActivity.class, intent).setup().get();
    advance(50);
    ((RecyclerView) other.findViewById(R.id.rv_sound)).getChildAt(4)
        .findViewById(R.id.csl_sound_select).performClick();
    other.findViewById(R.id.iv_close).performClick();
    assertTrue(other.isFinishing());
    assertEquals(3, prefs().getInt("professionMusic", 0));

    // The service now plays set 3, whose stressed and normal sounds both sound within 1100 ms at
    // 60 bpm.
    a.findViewById(R.id.iv_home_play).performClick();
    advance(1100);
    assertTrue(shadowOf(service.soundPool).wasResourcePlayed(R.raw.kit_stress_met));
    assertTrue(shadowOf(service.soundPool).wasResourcePlayed(R.raw.kit_normal_met));
  }

  @Test
  public void tempoMarkingsFollowBandEdgesAndButtonsStopAtLimits() {
    MetronomeActivity a = openPastGuide();
    IndicatorSeekBar bar = a.findViewById(R.id.seekbar);
    // Each pair is a tempo and its expected marking, taken at both edges of each band so an
    // off-by-one shows.
    Object[][] bands = {{30, "Grave"}, {40, "Grave"}, {41, "Lento"}, {45, "Lento"}, {46, "Largo"},
        {55, "Larghetto"}, {56, "Adagio"}, {65, "Adagio"}, {66, "Adagietto"}, {70, "Andante moderato"},
        {73, "Andante"}, {78, "Andantino"}, {84, "Marcia moderato"}, {86, "Moderato"},
        {98, "Allegretto"}, {109, "Allegretto"}, {110, "Allegro"}, {132, "Allegro"}, {133, "Vivace"},
        {141, "Vivacissimo"}, {151, "Allegrissimo"}, {168, "Presto"}, {177, "Presto"},
        {178, "Prestissimo"}, {250, "Prestissimo"}};
    for (Object[] band : bands) {
      // Progress is the tempo minus 30, so bpm 30 to 250 maps to progress 0 to 220.
      bar.setProgress((int) band[0] - 30);
      draw(a);
      assertEquals("" + band[0], band[1],
          text(a.getWindow().getDecorView(), R.id.tv_profession_prestissimo));
      // The drawn bar also saves the tempo, so the stored value follows each setProgress.
      assertEquals((int) band[0], prefs().getInt("professionDegree", 0));
    }
    // At 250 the up button changes nothing.
    a.findViewById(R.id.iv_bpm_up).performClick();
    draw(a);
    assertEquals(250, prefs().getInt("professionDegree", 0));
    bar.setProgress(0);
    draw(a);
    // At 30 the down button changes nothing and the bar stays at 0.
    a.findViewById(R.id.iv_bpm_down).performClick();
    draw(a);
    assertEquals(30, prefs().getInt("professionDegree", 0));
    assertEquals(0, bar.getProgress());
  }

  @Test
  public void beatTapCyclesToneAndIconInEveryBarAndReachesService() {
    MetronomeActivity a = openPastGuide();
    // From a normal beat, taps cycle the tone 3, 2, 1, with icons silent, stressed and normal.
    int[] tones = {3, 2, 1};
    int[] icons = {NONE, STRESS, BASS};
    for (int round = 0; round < 3; round++) {
      for (int i = 0; i < 3; i++) {
        beat(a, 1).performClick();
        assertEquals(tones[i], (int) stored().get(1));
        assertEquals(tones[i], (int) tones(service.beatPattern).get(1));
        assertEquals(icons[i], color(beat(a, 1)));
      }
      // Tapping the second beat never changes the first, which stays stressed.
      assertEquals(2, (int) stored().get(0));
      // Round 1 taps a rebuilt bar, round 2 the bar read back on reopening.
      if (round == 0) {
        pickBeats(a, 5);
      } else if (round == 1) {
        a.finish();
        a = open();
      }
    }
  }

  @Test
  public void rebuildingToFewerAndMoreBeatsResetsTonesAndIconSets() {
    MetronomeActivity a = openPastGuide();
    int wide = beat(a, 0).getDrawable().getIntrinsicWidth();
    pickBeats(a, 2);
    assertEquals(List.of(2, 1), stored());
    assertEquals("beats-2", text(a.getWindow().getDecorView(), R.id.tv_beats));
    pickBeats(a, 1);
    assertEquals(List.of(1), stored());
    assertEquals(BASS, color(beat(a, 0)));
    pickBeats(a, 9);
    assertEquals(List.of(2, 1, 1, 1, 1, 1, 1, 1, 1), stored());
    assertEquals(List.of(2, 1, 1, 1, 1, 1, 1, 1, 1), tones(service.beatPattern));
    assertEquals(9, a.beatViews.size());
    assertEquals(STRESS, color(beat(a, 0)));
    assertEquals(BASS, color(beat(a, 8)));
    assertTrue(beat(a, 8).getDrawable().getIntrinsicWidth() < wide);
  }

  @Test
  public void serviceSoundFollowsChosenSetPerToneAndSilentToneIsQuiet() {
    int[][] sets = {{R.raw.test_one_met, R.raw.test_two_met},
        {R.raw.two_zero_three_met, R.raw.two_zero_one_met}, {R.raw.db3_met, R.raw.db1_met},
        {R.raw.kit_stress_met, R.raw.kit_normal_met}, {R.raw.bass3_met, R.raw.bass1_met}};
    List<HistoryInfo> pattern = new ArrayList<>();
    // The pattern is stressed, normal, silent, so each bar plays two sounds and then a gap.
    for (int tone : new int[] {2, 1, 3}) {
      HistoryInfo h = new HistoryInfo();
      h.setTone(tone);
      pattern.add(h);
    }
    // Started before any pattern is set: it ticks on silently until one comes.
    service.onStartCommand(new Intent("sample.metronome.ACTION_START"), 0, 1);
    // 2.1 s of ticking with no pattern set must leave the service still running.
    advance(2100);
    assertTrue(service.isRunning());
    service.stopMetronome();
    service.setBeatPattern(pattern);
    ShadowSoundPool pool = shadowOf(service.soundPool);
    // Choices 0 to 5; choice 5 must play the same set as choice 0, as choice % 5 picks it.
    for (int choice = 0; choice < 6; choice++) {
      prefs().edit().putInt("professionMusic", choice).commit();
      int[] set = sets[choice % 5];
      // At the default 60 bpm beats come 1000 ms apart: the stressed sound at the start, the
      // normal one at 1000 ms and silence at 2000 ms.
      service.startMetronome();
      advance(10);
      assertEquals(1, pool.getResourcePlaybacks(set[0]).size());
      assertEquals(0, pool.getResourcePlaybacks(set[1]).size());
      advance(1000);
      assertEquals(1, pool.getResourcePlaybacks(set[1]).size());
      pool.clearPlayed();
      advance(1000);
      // The third, silent beat plays neither sound of the set.
      assertEquals(0, pool.getResourcePlaybacks(set[0]).size() + pool.getResourcePlaybacks(set[1]).size());
      service.stopMetronome();
      pool.clearPlayed();
    }
  }
}
