/*
 * Shows a metronome screen that binds to ProfessionMetService, sets its tempo from a seek bar, and
 * lets the user edit a row of beat icons whose accent pattern is stored as HistoryInfo rows
 * through LitePal. Tempo is kept under the "professionDegree" preference and sent to the service
 * whenever the seek bar changes. Each beat tap rewrites its row and pushes the reloaded rows to
 * the service with setBeatPattern. The service calls back through MetronomeListener: onBeat
 * flashes the matching icon and posts a delayed reset. A one-second Handler loop drives the
 * elapsed-time label while the metronome runs.
 */
package com.raldator.metronome.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.raldator.metronome.R;
import com.raldator.metronome.bean.HistoryInfo;
import com.raldator.metronome.service.ProfessionMetService;
import com.raldator.metronome.view.IndicatorSeekBar;
import com.raldator.security.SecurityVerify;
import com.raldator.zh.bafenyilib.base.BFYBaseActivity;
import com.raldator.zh.bafenyilib.config.BFYConfig;

import app.metronome.sound.BeatsDialog;
import app.metronome.sound.MetronomePrefs;
import app.metronome.sound.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class MetronomeActivity extends BFYBaseActivity
    implements ServiceConnection, ProfessionMetService.MetronomeListener {

  /**
   * Offset between seek bar progress and BPM: progress 0 means 30 BPM, so every progress value is
   * stored as tempo minus this constant.
   */
  private static final int MIN_TEMPO = 30;
  /**
   * Upper limit enforced only by the plus button; the seek bar's own maximum is not set here.
   */
  private static final int MAX_TEMPO = 250;

  public TextView securityText;
  public ImageView musicImage;
  public ImageView playImage;
  public TextView timerText;
  public ImageView bpmDownImage;
  public ImageView bpmUpImage;
  public TextView tempoMarkingText;
  public TextView beatsText;
  public ConstraintLayout beatsLayout;
  public LinearLayout beatContainer;
  public IndicatorSeekBar tempoSeekBar;
  public ConstraintLayout guideOneLayout;
  public Button guideOneButton;
  public ImageView guideOneFinger;
  public ConstraintLayout guideTwoLayout;
  public Button guideTwoButton;
  public ImageView guideTwoFinger;

  /**
   * Icon views in the same order as the beat rows, so a beat index from the service or a click
   * handler maps directly to a position here.
   */
  public List<ImageView> beatViews = new ArrayList<>();
  /**
   * In-memory copy of the beat rows; click handlers and the play button reload it from LitePal
   * before using it, so it can briefly lag behind the database.
   */
  public List<HistoryInfo> historyList;

  /**
   * Set only once the binder connects; until then tempo changes and beat taps update preferences
   * and the database but not the service.
   */
  public ProfessionMetService metService;
  public boolean bound;
  public boolean playing = false;
  /**
   * Seconds shown on the timer; reset to 0 when the play button stops the metronome.
   */
  public int tickIndex;
  /**
   * Index of the last beat in the current bar, i.e. beat count minus one, as chosen in the beats
   * dialog.
   */
  public int lastBeatIndex;
  public Handler handler = new Handler();
  // Advances the elapsed-time display once a second.
  public Runnable tickRunnable =
      new Runnable() {
        @Override
        public void run() {
          // The loop keeps rescheduling itself only while playing is false and the timer view
          // exists; the play button clears playing before posting it, and removeCallbacks stops it
          // on stop and in onDestroy.
          if (!playing && timerText != null) {
            tickIndex++;
            updateTimerText(tickIndex);
            handler.postDelayed(this, 1000);
          }
        }
      };

  /**
   * The "security" extra put here is the value checked against the package name in initBaseView.
   */
  public static void startActivity(Context context, String str) {
    Intent intent = new Intent(context, MetronomeActivity.class);
    intent.putExtra("security", str);
    context.startActivity(intent);
  }

  @Override
  public int getBaseLayout() {
    return R.layout.activity_metronome;
  }

  @Override
  public void initBaseView(Bundle savedInstanceState) {

    // Swipe-back is turned off and the screen is kept awake for as long as this activity is shown.
    getSwipeBackLayout().setEnableGesture(false);
    getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    securityText = (TextView) findViewById(R.id.tvSecurity);
    // When the verification of the launching extra fails, the warning text is made visible; the
    // rest of the screen still initialises normally.
    if (!SecurityVerify.securityPackageName(
        getPackageName(), getIntent().getStringExtra("security"))) {
      securityText.setVisibility(View.VISIBLE);
    }
    setBarForWhite();
    ViewUtils.adjustHeightForNotch(this, findViewById(R.id.iv_screen));
    findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    // Views must be bound before initTempoControls, which reads the seek bar, labels and beat
    // container.
    bindViews();
    initTempoControls();
  }

  @Override
  public void onStart() {
    // Binding with BIND_AUTO_CREATE creates the service if needed; metService stays null until
    // onServiceConnected, and any exception from binding is only logged.
    try {
      Intent intent = new Intent(this, ProfessionMetService.class);
      bindService(intent, this, Context.BIND_AUTO_CREATE);
    } catch (Exception e) {
      e.printStackTrace();
    }
    super.onStart();
  }

  @Override
  public void onPrepareCreate() {

  }

  @Override
  public void initAnylayerShow() {

  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Removing the pending tick stops the timer loop from firing after the activity is gone;
    // unbinding happens only if a connection was made.
    if (handler != null) {
      handler.removeCallbacks(tickRunnable);
    }
    if (isBound()) {
      unbindService(this);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // The service is told to use exact timing while the activity is paused and to turn it off on
    // resume; both calls are skipped before the service connects.
    if (metService != null) {
      metService.setExactTiming(true);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (metService != null) {
      metService.setExactTiming(false);
    }
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder service) {
    // The cast assumes the service returns its LocalBinder, so a different binder type would throw
    // here.
    ProfessionMetService.LocalBinder binder = (ProfessionMetService.LocalBinder) service;
    metService = binder.getService();
    // Registering this activity as listener routes onStarted, onStopped, onBeat and onBpmChanged
    // callbacks back to the UI.
    metService.setListener(this);
    bound = true;
    if (metService != null && !metService.isRunning()) {
      metService.stopMetronome();
    }
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
    bound = false;
  }

  public final void initTempoControls() {
    // While the first-run flag is still true, the stored tempo is reset to 60 and the guide is
    // shown; the flag is cleared only by the second guide button, so the guide reappears on each
    // launch until it is finished.
    if (BFYConfig.getApp()
        .getSharedPreferences("preferences_metronome", Context.MODE_PRIVATE)
        .getBoolean("firstIntoMetronome", true)) {
      MetronomePrefs.putIntPref("professionDegree", 60);
      showGuide();
    }
    int init = MetronomePrefs.getIntPref("professionDegree", 60);
    // Example: a stored tempo of 60 gives progress 30.
    tempoSeekBar.setProgress(init - MIN_TEMPO);
    tempoSeekBar.setOnSeekBarChangeListener(new IndicatorSeekBar.OnIndicatorChangeListener() {
      @Override
      public void onProgressChanged(SeekBar indicatorSeekBar, int progress, float indicatorPos) {
        // Converts back from progress to BPM, then stores it, so the preference always holds the
        // value the seek bar shows.
        int tempo = progress + MIN_TEMPO;
        MetronomePrefs.putIntPref("professionDegree", tempo);
        // Italian tempo marking for the current BPM
        String tempoString = "Grave";
        // Bands are checked from slowest to fastest with each upper bound inclusive; for example
        // 100 BPM passes no earlier band and falls in 97 to 109, giving "Allegretto", while
        // anything at or below 40 stays "Grave".
        if (tempo > 40) {
          if (tempo > 40 && tempo <= 45) {
            tempoString = "Lento";
          } else if (tempo > 45 && tempo <= 50) {
            tempoString = "Largo";
          } else if (tempo > 50 && tempo <= 55) {
            tempoString = "Larghetto";
          } else if (tempo > 55 && tempo <= 65) {
            tempoString = "Adagio";
          } else if (tempo > 65 && tempo <= 69) {
            tempoString = "Adagietto";
          } else if (tempo > 69 && tempo <= 72) {
            tempoString = "Andante moderato";
          } else if (tempo > 72 && tempo <= 77) {
            tempoString = "Andante";
          } else if (tempo > 77 && tempo <= 83) {
            tempoString = "Andantino";
          } else if (tempo > 83 && tempo <= 85) {
            tempoString = "Marcia moderato";
          } else if (tempo > 85 && tempo <= 97) {
            tempoString = "Moderato";
          } else if (tempo > 97 && tempo <= 109) {
            tempoString = "Allegretto";
          } else if (tempo > 109 && tempo <= 132) {
            tempoString = "Allegro";
          } else if (tempo > 132 && tempo <= 140) {
            tempoString = "Vivace";
          } else if (tempo > 140 && tempo <= 150) {
            tempoString = "Vivacissimo";
          } else if (tempo > 150 && tempo <= 167) {
            tempoString = "Allegrissimo";
          } else if (tempo > 167 && tempo <= 177) {
            tempoString = "Presto";
          } else if (tempo > 177 && tempo <= 500) {
            tempoString = "Prestissimo";
          }
        }
        tempoMarkingText.setText(tempoString);
        // Before the service connects the new tempo is only stored; the play button sends the
        // stored value when it starts the metronome.
        if (metService != null) {
          metService.setBpm(tempo);
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });

    initBeatViews();
  }

  /**
   * Both the flag and a non-null service are required, so callers can use metService safely after
   * this check.
   */
  public final boolean isBound() {
    return bound && metService != null;
  }

  /**
   * Builds the beat row from the stored HistoryInfo rows, or from four default beats when the
   * table is empty, and sets the "beats-N" label.
   */
  public final void initBeatViews() {
    historyList = LitePal.findAll(HistoryInfo.class);
    // On an empty table, four beats are created and saved with num "0" to "3": the first as tone 2
    // with the stress icon and the rest as tone 1 with the bass icon.
    if (historyList.size() == 0) {
      int defaultBeatCount = 4;
      for (int i = 0; i < defaultBeatCount; i++) {
        ImageView imageView = new ImageView(this);
        if (i == 0) {
          imageView.setImageResource(R.mipmap.icon_stress_normal_met);
        } else {
          imageView.setImageResource(R.mipmap.icon_bass_normal_met);
        }
        LinearLayout.LayoutParams viewLayoutParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Margins are in raw pixels, while the height is converted from dp.
        viewLayoutParams.setMargins(20, 0, 20, 0);
        // 162 dp, in pixels, is the height used for the default beat views.
        viewLayoutParams.height = SizeUtils.dp2px(162.0F);
        viewLayoutParams.weight = 1;
        imageView.setLayoutParams(viewLayoutParams);
        beatViews.add(imageView);
        beatContainer.addView(imageView);
        HistoryInfo historyInfo = new HistoryInfo();
        if (i == 0) {
          historyInfo.setTone(2);
        } else {
          historyInfo.setTone(1);
        }
        historyInfo.setNum(i + "");
        historyInfo.save();
        historyList.add(historyInfo);
        int indexFinal = i;
        imageView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // Each tap reloads the rows and reads this beat's tone by its captured position, so
            // the list order is expected to match the num values.
            historyList = LitePal.findAll(HistoryInfo.class);
            // The first argument is the last beat index (count minus one), the same convention
            // rebuildBeats uses for choosing the icon set.
            ViewUtils.setNextToneIcon(historyList.size() - 1, historyList.get(indexFinal).getTone(),
                imageView);
            HistoryInfo historyInfo1 = new HistoryInfo();
            historyInfo1.setNum(indexFinal + "");
            // Tones cycle downward with wrap-around: 2 becomes 1, 1 becomes 3, 3 becomes 2. For
            // example, tapping the accented first beat three times goes 2, 1, 3, then back to 2.
            if (historyList.get(indexFinal).getTone() == 1) {
              historyInfo1.setTone(3);
            } else {
              historyInfo1.setTone(historyList.get(indexFinal).getTone() - 1);
            }
            // Only tone and num are set on the new object, so updateAll writes the new tone to
            // every row whose num matches this beat.
            historyInfo1.updateAll("num=?", indexFinal + "");
            // The full pattern is reloaded after the update so the service gets the new tone even
            // while it is playing.
            if (isBound()) {
              metService.setBeatPattern(LitePal.findAll(HistoryInfo.class));
            }
          }
        });
      }
    } else {
      // With stored rows, one icon is built per row using its saved tone, and the layout is sized
      // for the total count.
      for (int i = 0; i < historyList.size(); i++) {
        ImageView imageView = new ImageView(this);
        ViewUtils.setToneIcon(historyList.size() - 1, historyList.get(i).getTone(), imageView);
        ViewUtils.setBeatBarLayout(historyList.size(), imageView);
        beatViews.add(imageView);
        beatContainer.addView(imageView);
        int indexFinal = i;
        imageView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            Log.e("1909", "imageViewIndex: " + indexFinal);
            historyList = LitePal.findAll(HistoryInfo.class);
            ViewUtils.setNextToneIcon(historyList.size() - 1, historyList.get(indexFinal).getTone(),
                imageView);
            HistoryInfo historyInfo1 = new HistoryInfo();
            historyInfo1.setNum(indexFinal + "");
            if (historyList.get(indexFinal).getTone() == 1) {
              historyInfo1.setTone(3);
            } else {
              historyInfo1.setTone(historyList.get(indexFinal).getTone() - 1);
            }
            historyInfo1.updateAll("num=?", indexFinal + "");
            if (isBound()) {
              metService.setBeatPattern(LitePal.findAll(HistoryInfo.class));
            }
          }
        });
      }
    }
    // The label shows the number of rows, e.g. "beats-4" for the default pattern.
    beatsText.setText("beats" + "-" + historyList.size());
  }

  /**
   * The guide is a two-step overlay: the first button hides step one and shows step two with its
   * own pulsing finger, and the second button hides it and saves the first-run flag as false.
   */
  public final void showGuide() {
    guideOneLayout.setVisibility(View.VISIBLE);
    startPulseAnimation(guideOneFinger);
    guideOneButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        guideOneLayout.setVisibility(View.GONE);
        guideOneFinger.clearAnimation();
        guideTwoLayout.setVisibility(View.VISIBLE);
        startPulseAnimation(guideTwoFinger);
      }
    });
    guideTwoButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        guideTwoLayout.setVisibility(View.GONE);
        guideTwoFinger.clearAnimation();
        // apply() writes the flag asynchronously, which is enough because it is only read on the
        // next call to initTempoControls.
        SharedPreferences.Editor shared =
            BFYConfig.getApp().getSharedPreferences(
                "preferences_metronome", Context.MODE_PRIVATE).edit();
        shared.putBoolean("firstIntoMetronome", false);
        shared.apply();
      }
    });
  }

  /**
   * Called by the service when playback starts; it swaps the play icon and sets playing.
   */
  @Override
  public void onStarted() {
    if (playImage != null) {
      playImage.setImageResource(R.mipmap.icon_play_metronome);
    }
    playing = true;
  }

  /**
   * Called by the service when playback stops; unlike onStarted, playImage is not null-checked
   * here.
   */
  @Override
  public void onStopped() {
    playing = false;
    playImage.setImageResource(R.mipmap.icon_home_pause_metronome);
  }

  /**
   * Receives the beat's tone and its position in the bar: tone 2 uses the stress icons, tone 1 the
   * bass icons, and any other value the "none" icons; each shows a highlight and then posts a
   * reset to the normal icon.
   */
  @Override
  public void onBeat(int tone, int index) {
    Log.e("1908", "isEmphasis: " + tone + " , index: " + index);
    if (tone == 2) {
      // The index is ignored when it falls outside the current views, which can happen if the bar
      // was rebuilt with fewer beats while the service still plays the old pattern.
      if (index >= beatViews.size()) {
        return;
      }
      if (beatViews.get(index) != null) {
        // The icon set depends on the beat count: 1 to 4 beats use the base icons, 5 to 8 the
        // "two" set, 9 to 12 the "three" set, and anything else the "four" set. For example, 6
        // beats use icon_stress_highlight_two_met.
        if (historyList.size() > 0 && historyList.size() <= 4) {
          beatViews.get(index).setImageResource(R.mipmap.icon_stress_highlight_met);
        } else if (historyList.size() > 4 && historyList.size() <= 8) {
          beatViews.get(index).setImageResource(R.mipmap.icon_stress_highlight_two_met);
        } else if (historyList.size() > 8 && historyList.size() <= 12) {
          beatViews.get(index).setImageResource(R.mipmap.icon_stress_highlight_three_met);
        } else {
          beatViews.get(index).setImageResource(R.mipmap.icon_stress_highlight_four_met);
        }
        // With a single beat, the highlight is cleared after a fixed 300 ms; otherwise the delay
        // is the stored "professionInterval" in milliseconds, defaulting to 1000.
        if (historyList.size() == 1) {
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              // The bounds are checked again because the beat views can be rebuilt during the
              // delay.
              if (index >= beatViews.size()) {
                return;
              }
              if (beatViews.get(index) != null) {
                if (historyList.size() > 0 && historyList.size() <= 4) {
                  beatViews.get(index).setImageResource(R.mipmap.icon_stress_normal_met);
                } else if (historyList.size() > 4 && historyList.size() <= 8) {
                  beatViews.get(index).setImageResource(R.mipmap.icon_stress_normal_two_met);
                } else if (historyList.size() > 8 && historyList.size() <= 12) {
                  beatViews.get(index).setImageResource(R.mipmap.icon_stress_normal_three_met);
                } else {
                  beatViews.get(index).setImageResource(R.mipmap.icon_stress_normal_four_met);
                }
              }
            }
          }, 300);
        } else {
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              if (index >= beatViews.size()) {
                return;
              }
              if (beatViews.get(index) != null) {
                if (historyList.size() > 0 && historyList.size() <= 4) {
                  beatViews.get(index).setImageResource(R.mipmap.icon_stress_normal_met);
                } else if (historyList.size() > 4 && historyList.size() <= 8) {
                  beatViews.get(index).setImageResource(R.mipmap.icon_stress_normal_two_met);
                } else if (historyList.size() > 8 && historyList.size() <= 12) {
                  beatViews.get(index).setImageResource(R.mipmap.icon_stress_normal_three_met);
                } else {
                  beatViews.get(index).setImageResource(R.mipmap.icon_stress_normal_four_met);
                }
              }
            }
          }, MetronomePrefs.getLongPref("professionInterval", 1000L));
        }
      }
    } else if (tone == 1) {
      // Same flow as tone 2, but with the bass icon family.
      if (index >= beatViews.size()) {
        return;
      }
      if (historyList.size() > 0 && historyList.size() <= 4) {
        beatViews.get(index).setImageResource(R.mipmap.icon_bass_highlight_met);
      } else if (historyList.size() > 4 && historyList.size() <= 8) {
        beatViews.get(index).setImageResource(R.mipmap.icon_bass_highlight_two_met);
      } else if (historyList.size() > 8 && historyList.size() <= 12) {
        beatViews.get(index).setImageResource(R.mipmap.icon_bass_highlight_three_met);
      } else {
        beatViews.get(index).setImageResource(R.mipmap.icon_bass_highlight_four_met);
      }
      if (historyList.size() == 1) {
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            if (index >= beatViews.size()) {
              return;
            }
            if (beatViews.get(index) != null) {
              if (historyList.size() > 0 && historyList.size() <= 4) {
                beatViews.get(index).setImageResource(R.mipmap.icon_bass_normal_met);
              } else if (historyList.size() > 4 && historyList.size() <= 8) {
                beatViews.get(index).setImageResource(R.mipmap.icon_bass_normal_two_met);
              } else if (historyList.size() > 8 && historyList.size() <= 12) {
                beatViews.get(index).setImageResource(R.mipmap.icon_bass_normal_three_met);
              } else {
                beatViews.get(index).setImageResource(R.mipmap.icon_bass_normal_four_met);
              }
            }
          }
        }, 300);
      } else {
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            if (index >= beatViews.size()) {
              return;
            }
            if (beatViews.get(index) != null) {
              if (historyList.size() > 0 && historyList.size() <= 4) {
                beatViews.get(index).setImageResource(R.mipmap.icon_bass_normal_met);
              } else if (historyList.size() > 4 && historyList.size() <= 8) {
                beatViews.get(index).setImageResource(R.mipmap.icon_bass_normal_two_met);
              } else if (historyList.size() > 8 && historyList.size() <= 12) {
                beatViews.get(index).setImageResource(R.mipmap.icon_bass_normal_three_met);
              } else {
                beatViews.get(index).setImageResource(R.mipmap.icon_bass_normal_four_met);
              }
            }
          }
        }, MetronomePrefs.getLongPref("professionInterval", 1000L));
      }
    } else {
      // Every tone other than 1 and 2, such as tone 3 from the tap cycle, shows the "none" icon
      // family.
      if (index >= beatViews.size()) {
        return;
      }
      if (historyList.size() > 0 && historyList.size() <= 4) {
        beatViews.get(index).setImageResource(R.mipmap.icon_none_highlight_met);
      } else if (historyList.size() > 4 && historyList.size() <= 8) {
        beatViews.get(index).setImageResource(R.mipmap.icon_none_highlight_two_met);
      } else if (historyList.size() > 8 && historyList.size() <= 12) {
        beatViews.get(index).setImageResource(R.mipmap.icon_none_highlight_three_met);
      } else {
        beatViews.get(index).setImageResource(R.mipmap.icon_none_highlight_four_met);
      }
      if (historyList.size() == 1) {
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            if (index >= beatViews.size()) {
              return;
            }
            if (beatViews.get(index) != null) {
              if (historyList.size() > 0 && historyList.size() <= 4) {
                beatViews.get(index).setImageResource(R.mipmap.icon_none_normal_met);
              } else if (historyList.size() > 4 && historyList.size() <= 8) {
                beatViews.get(index).setImageResource(R.mipmap.icon_none_normal_two_met);
              } else if (historyList.size() > 8 && historyList.size() <= 12) {
                beatViews.get(index).setImageResource(R.mipmap.icon_none_normal_three_met);
              } else {
                beatViews.get(index).setImageResource(R.mipmap.icon_none_normal_four_met);
              }
            }
          }
        }, 300);
      } else {
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            if (index >= beatViews.size()) {
              return;
            }
            if (beatViews.get(index) != null) {
              if (historyList.size() > 0 && historyList.size() <= 4) {
                beatViews.get(index).setImageResource(R.mipmap.icon_none_normal_met);
              } else if (historyList.size() > 4 && historyList.size() <= 8) {
                beatViews.get(index).setImageResource(R.mipmap.icon_none_normal_two_met);
              } else if (historyList.size() > 8 && historyList.size() <= 12) {
                beatViews.get(index).setImageResource(R.mipmap.icon_none_normal_three_met);
              } else {
                beatViews.get(index).setImageResource(R.mipmap.icon_none_normal_four_met);
              }
            }
          }
        }, MetronomePrefs.getLongPref("professionInterval", 1000L));
      }
    }
  }

  /**
   * Intentionally empty: the tempo shown comes from the seek bar, not from the service.
   */
  @Override
  public void onBpmChanged(int bpm) {
  }

  public final void bindViews() {
    musicImage = findViewById(R.id.iv_home_music);
    playImage = findViewById(R.id.iv_home_play);
    timerText = findViewById(R.id.tv_timer);
    bpmDownImage = findViewById(R.id.iv_bpm_down);
    bpmUpImage = findViewById(R.id.iv_bpm_up);
    tempoMarkingText = findViewById(R.id.tv_profession_prestissimo);
    beatsText = findViewById(R.id.tv_beats);
    beatsLayout = findViewById(R.id.csl_beats);
    beatContainer = findViewById(R.id.ll_profession_beat);
    tempoSeekBar = findViewById(R.id.seekbar);
    guideOneLayout = findViewById(R.id.csl_guide_one);
    guideOneButton = findViewById(R.id.btn_guide_one_sure);
    guideOneFinger = findViewById(R.id.iv_guide_one_finger);
    guideTwoLayout = findViewById(R.id.csl_guide_two);
    guideTwoButton = findViewById(R.id.btn_guide_two_sure);
    guideTwoFinger = findViewById(R.id.iv_guide_two_finger);
    // Adds a press scale effect to each tappable control.
    ViewUtils.addPressScaleEffect(bpmDownImage);
    ViewUtils.addPressScaleEffect(bpmUpImage);
    ViewUtils.addPressScaleEffect(playImage);
    ViewUtils.addPressScaleEffect(musicImage);
    ViewUtils.addPressScaleEffect(beatsLayout);
    ViewUtils.addPressScaleEffect(guideOneButton);
    ViewUtils.addPressScaleEffect(guideTwoButton);
    musicImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Rapid repeated taps are dropped so only one SoundMetronomeActivity is opened.
        if (ViewUtils.isFastClick()) {
          return;
        }
        startActivity(new Intent(MetronomeActivity.this, SoundMetronomeActivity.class));
      }
    });
    bpmDownImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The minus and plus buttons read the stored tempo, not the seek bar, and only move the
        // seek bar; storing the tempo and updating the service are left to its change listener.
        // Example: stored 60 gives progress 29, i.e. 59 BPM.
        int value = MetronomePrefs.getIntPref("professionDegree", 0);
        if (value > MIN_TEMPO) {
          tempoSeekBar.setProgress(value - 1 - MIN_TEMPO);
        }
      }
    });
    bpmUpImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        int value = MetronomePrefs.getIntPref("professionDegree", 0);
        if (value < MAX_TEMPO) {
          tempoSeekBar.setProgress(value + 1 - MIN_TEMPO);
        }
      }
    });
    playImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Nothing happens until the service connects, so early taps are ignored rather than
        // queued.
        if (!isBound()) {
          return;
        }
        // The pattern is reloaded from the database and sent before each toggle, so the service
        // plays the latest taps on both start and stop.
        historyList = LitePal.findAll(HistoryInfo.class);
        metService.setBeatPattern(historyList);
        // Stopping cancels the timer loop, resets it to 0 and changes its colour; starting sends
        // the stored tempo (default 60), starts the service, and posts the tick loop with playing
        // cleared so it keeps running.
        if (metService.isRunning()) {
          metService.stopMetronome();
          handler.removeCallbacks(tickRunnable);
          playing = true;
          tickIndex = 0;
          updateTimerText(0);
          timerText.setTextColor(getResources().getColor(R.color.update_bg_metronome));
        } else {
          metService.setBpm(MetronomePrefs.getIntPref("professionDegree", 60));
          metService.startMetronome();
          timerText.setTextColor(getResources().getColor(R.color.black));
          handler.post(tickRunnable);
          playing = false;
        }
      }
    });
    beatsLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The dialog gets the current beat count; the confirmed count is converted to a last
        // index, so choosing 6 beats calls rebuildBeats(5).
        BeatsDialog.showBeatsDialog(MetronomeActivity.this, historyList.size(), new BeatsDialog.BeatsCallback() {
          @Override
          public void onBeatsConfirmed(int beats) {
            rebuildBeats(beats - 1);
          }
        });
      }
    });
  }

  /**
   * Rebuilds the beat row for index + 1 beats. It clears the views and the list, deletes every
   * stored row, and saves new rows numbered from 0, so all previous tone edits are reset to
   * defaults.
   */
  public final void rebuildBeats(int index) {
    lastBeatIndex = index;
    beatContainer.removeAllViews();
    beatViews.clear();
    historyList.clear();
    // The old rows are read before deleteAll only to get their count, which decides between
    // growing and shrinking.
    List<HistoryInfo> allBeats = LitePal.findAll(HistoryInfo.class);
    LitePal.deleteAll(HistoryInfo.class);
    // Growing case: for example, 4 stored beats and index 5 give 4 rows rebuilt as stress then
    // bass, then 5 + 1 - 4 = 2 extra bass rows numbered "4" and "5".
    if (lastBeatIndex >= allBeats.size()) {
      for (int i = 0; i < allBeats.size(); i++) {
        ImageView imageView = new ImageView(this);
        HistoryInfo historyInfo = new HistoryInfo();
        if (i == 0) {
          historyInfo.setTone(2);
          ViewUtils.setToneIcon(lastBeatIndex, 2, imageView);
        } else {
          historyInfo.setTone(1);
          ViewUtils.setToneIcon(lastBeatIndex, 1, imageView);
        }
        historyInfo.setNum(i + "");
        historyInfo.save();
        ViewUtils.setBeatBarLayout(lastBeatIndex + 1, imageView);
        beatViews.add(imageView);
        beatContainer.addView(imageView);
        historyList.add(historyInfo);
        int indexFinal = i;
        imageView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            historyList = LitePal.findAll(HistoryInfo.class);
            ViewUtils.setNextToneIcon(historyList.size() - 1, historyList.get(indexFinal).getTone(), imageView);
            HistoryInfo historyInfo1 = new HistoryInfo();
            historyInfo1.setNum(indexFinal + "");
            if (historyList.get(indexFinal).getTone() == 1) {
              historyInfo1.setTone(3);
            } else {
              historyInfo1.setTone(historyList.get(indexFinal).getTone() - 1);
            }
            historyInfo1.updateAll("num=?", indexFinal + "");
            if (isBound()) {
              metService.setBeatPattern(LitePal.findAll(HistoryInfo.class));
            }
          }
        });
      }
      // The extra beats continue numbering after the rebuilt ones, so their indexFinal and num
      // match their list position.
      for (int i = 0; i < lastBeatIndex + 1 - allBeats.size(); i++) {
        ImageView imageView = new ImageView(this);
        // The icon set is chosen in groups of four beats: 1-4, 5-8, 9-12, then 13 and up. This
        // matches the size bands used in onBeat.
        if (lastBeatIndex >= 0 && lastBeatIndex <= 3) {
          imageView.setImageResource(R.mipmap.icon_bass_normal_met);
        } else if (lastBeatIndex >= 4 && lastBeatIndex <= 7) {
          imageView.setImageResource(R.mipmap.icon_bass_normal_two_met);
        } else if (lastBeatIndex >= 8 && lastBeatIndex <= 11) {
          imageView.setImageResource(R.mipmap.icon_bass_normal_three_met);
        } else {
          imageView.setImageResource(R.mipmap.icon_bass_normal_four_met);
        }
        ViewUtils.setBeatBarLayout(lastBeatIndex + 1, imageView);
        beatViews.add(imageView);
        beatContainer.addView(imageView);
        HistoryInfo historyInfo = new HistoryInfo();
        historyInfo.setTone(1);
        historyInfo.setNum((allBeats.size() + i) + "");
        historyInfo.save();
        historyList.add(historyInfo);
        int indexFinal = allBeats.size() + i;
        imageView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            historyList = LitePal.findAll(HistoryInfo.class);
            ViewUtils.setNextToneIcon(historyList.size() - 1, historyList.get(indexFinal).getTone(), imageView);
            HistoryInfo historyInfo1 = new HistoryInfo();
            historyInfo1.setNum(indexFinal + "");
            if (historyList.get(indexFinal).getTone() == 1) {
              historyInfo1.setTone(3);
            } else {
              historyInfo1.setTone(historyList.get(indexFinal).getTone() - 1);
            }
            historyInfo1.updateAll("num=?", indexFinal + "");
            if (isBound()) {
              metService.setBeatPattern(LitePal.findAll(HistoryInfo.class));
            }
          }
        });
      }
    } else {
      // Same-size or shrinking case: for example, 4 stored beats and index 2 give three rows, the
      // first as tone 2 and the rest as tone 1.
      for (int i = 0; i < lastBeatIndex + 1; i++) {
        ImageView imageView = new ImageView(this);
        HistoryInfo historyInfo = new HistoryInfo();
        if (i == 0) {
          // A one-beat bar gets tone 1 instead of the stress tone, so a single beat never starts
          // accented.
          if (lastBeatIndex + 1 == 1) {
            historyInfo.setTone(1);
            ViewUtils.setToneIcon(lastBeatIndex, 1, imageView);
          } else {
            historyInfo.setTone(2);
            ViewUtils.setToneIcon(lastBeatIndex, 2, imageView);
          }
        } else {
          historyInfo.setTone(1);
          ViewUtils.setToneIcon(lastBeatIndex, 1, imageView);
        }
        ViewUtils.setBeatBarLayout(lastBeatIndex + 1, imageView);
        beatViews.add(imageView);
        beatContainer.addView(imageView);
        historyInfo.setNum(i + "");
        historyInfo.save();
        historyList.add(historyInfo);
        int indexFinal = i;
        imageView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            historyList = LitePal.findAll(HistoryInfo.class);
            ViewUtils.setNextToneIcon(historyList.size() - 1, historyList.get(indexFinal).getTone(), imageView);
            HistoryInfo historyInfo1 = new HistoryInfo();
            historyInfo1.setNum(indexFinal + "");
            if (historyList.get(indexFinal).getTone() == 1) {
              historyInfo1.setTone(3);
            } else {
              historyInfo1.setTone(historyList.get(indexFinal).getTone() - 1);
            }
            historyInfo1.updateAll("num=?", indexFinal + "");
            if (isBound()) {
              metService.setBeatPattern(LitePal.findAll(HistoryInfo.class));
            }
          }
        });
      }
    }
    // The label shows the chosen count, and a bound service gets the freshly saved pattern at
    // once.
    beatsText.setText("beats" + "-" + (lastBeatIndex + 1));
    if (isBound()) {
      metService.setBeatPattern(LitePal.findAll(HistoryInfo.class));
    }
  }

  /**
   * Zero and negative values both display as 0 seconds; positive values are formatted by
   * ViewUtils.formatSeconds.
   */
  public final void updateTimerText(int seconds) {
    if (timerText != null) {
      if (seconds > 0) {
        timerText.setText(ViewUtils.formatSeconds(seconds));
      } else {
        timerText.setText(ViewUtils.formatSeconds(0));
      }
    }
  }

  /**
   * Pulses the view forever: it shrinks to 80% around a point at 80% of its width and height over
   * 800 ms, then reverses. Callers stop it with clearAnimation, as the guide buttons do; a null
   * view is ignored.
   */
  public final void startPulseAnimation(View view) {
    if (view == null) {
      return;
    }
    AnimationSet animationSet = new AnimationSet(true);
    ScaleAnimation scaleAnimation =
        new ScaleAnimation(
            1.0F,
            0.8f,
            1.0F,
            0.8f,
            ScaleAnimation.RELATIVE_TO_SELF,
            0.8f,
            ScaleAnimation.RELATIVE_TO_SELF,
            0.8f);
    scaleAnimation.setDuration(800L);
    scaleAnimation.setRepeatCount(Animation.INFINITE);
    scaleAnimation.setRepeatMode(Animation.REVERSE);
    scaleAnimation.setInterpolator(this, android.R.anim.decelerate_interpolator);
    animationSet.addAnimation(scaleAnimation);
    view.startAnimation(animationSet);
  }
}
