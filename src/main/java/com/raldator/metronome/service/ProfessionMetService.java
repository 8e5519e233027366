/*
 * Bound and started service that plays a repeating beat pattern. run reschedules itself on a
 * Handler every interval, then plays the sound for the current entry's tone and advances the
 * index. Start and pause arrive either as intent actions in onStartCommand or as direct calls
 * through LocalBinder. setBpm recomputes the interval and persists it, which lets onCreate restore
 * the tempo. A single listener receives beat, tempo, start and stop events and is cleared on
 * unbind.
 */
package com.raldator.metronome.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.Nullable;

import com.raldator.metronome.R;
import com.raldator.metronome.bean.HistoryInfo;
import com.raldator.zh.bafenyilib.config.BFYConfig;

import app.metronome.sound.MetronomePrefs;

import java.util.ArrayList;
import java.util.List;

public class ProfessionMetService extends Service implements Runnable {
    public final IBinder binder = new LocalBinder();
    public Handler handler;
    public MetronomeListener listener;
    public boolean running;
    public int beatIndex;
    /**
     * Milliseconds per beat, equal to 60000 / bpm. For example, 120 bpm gives 500.
     */
    public long interval;
    /**
     * Offset within the interval, captured by the first exact-timed beat after a start.
     * startMetronome resets it to 0.
     */
    public long beatPhase;
    public int bpm;
    public boolean exactTiming;

    /**
     * Entries are played in order and the index wraps at the end. setBeatPattern replaces the
     * whole list.
     */
    public List<HistoryInfo> beatPattern = new ArrayList<>();


    //播放音乐
    public SoundPool soundPool;
    /**
     * Each ID stays -1 until onCreate loads it, and run uses this ID's value as the sign that
     * loading has happened.
     */
    public int testTwoSoundId = -1;
    public int testOneSoundId = -1;

    public int twoZeroOneSoundId = -1;
    public int twoZeroThreeSoundId = -1;
    public int db1SoundId = -1;
    public int db3SoundId = -1;
    //鼓用
    public int kitNormalSoundId = -1;
    public int kitStressSoundId = -1;
    //贝斯用
    public int bass1SoundId = -1;
    public int bass3SoundId = -1;
    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes attrs = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            // Because the pool has a single stream, each beat's sound cuts off the one still
            // playing.
            soundPool = new SoundPool.Builder()
                    .setMaxStreams(1)
                    .setAudioAttributes(attrs)
                    .build();
        } else {
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        }
        interval = MetronomePrefs.getLongPref("professionInterval",
                1000L);
        // A stored interval of 500 gives 120 bpm, and the default of 1000 gives 60 bpm.
        bpm = (int) (60000L / interval);
        handler = new Handler();
        testTwoSoundId = soundPool.load(this, R.raw.test_two_met, 1);
        testOneSoundId = soundPool.load(this, R.raw.test_one_met, 1);

        twoZeroOneSoundId = soundPool.load(this, R.raw.two_zero_one_met, 1);
        twoZeroThreeSoundId = soundPool.load(this, R.raw.two_zero_three_met, 1);


        db1SoundId = soundPool.load(this, R.raw.db1_met, 1);
        db3SoundId = soundPool.load(this, R.raw.db3_met, 1);
        kitNormalSoundId = soundPool.load(this, R.raw.kit_normal_met, 1);
        kitStressSoundId = soundPool.load(this, R.raw.kit_stress_met, 1);
        bass1SoundId = soundPool.load(this, R.raw.bass1_met, 1);
        bass3SoundId = soundPool.load(this, R.raw.bass3_met, 1);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(this);
        soundPool.release();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent; that case, or an intent without an action,
        // leaves the state unchanged.
        if (intent == null || intent.getAction() == null) return START_STICKY;

        switch (intent.getAction()) {
            case "sample.metronome.ACTION_START":
                // If the extra is missing, the current bpm is kept. Stopping before starting
                // clears any pending run and resets the index and phase.
                setBpm(intent.getIntExtra("sample.metronome.EXTRA_BPM", bpm));
                stopMetronome();
                startMetronome();
                break;
            case "sample.metronome.ACTION_PAUSE":
                stopMetronome();
                break;
        }
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        listener = null;
        return super.onUnbind(intent);
    }

    @Override
    public void run() {
        // Once running is false, a pending run returns without rescheduling, which ends the chain.
        if (!running) return;
        Log.e("1908", "========: " + beatIndex);
        // Exact timing aims for the next multiple of the interval on the uptime clock, plus the
        // captured phase. With an interval of 500 and an uptime of 10230: timing is 230, the
        // target becomes 10500, the phase is set to 230, and the next beat is scheduled for 10730.
        // At that point the timing is again 230, so the beat after lands at 11230.
        if (exactTiming) {
            long atTime = SystemClock.uptimeMillis();
            long timing = atTime % interval;
            atTime = atTime + interval - timing;

            if (beatPhase == 0) {
                beatPhase = timing;
            }

            if (beatPhase != 0 && beatPhase < interval)
                atTime = atTime + beatPhase;

            // The next beat is scheduled before any sound work, so slow playback does not push
            // later beats back.
            handler.postAtTime(this, atTime);
        } else {
            handler.postDelayed(this, interval);
        }
        // The index wraps at the end of the pattern; until a pattern is set the beats are silent.
        if (beatIndex >= beatPattern.size()) {
            beatIndex = 0;
        }
        if (beatPattern.isEmpty()) return;
        if (listener != null) {
            listener.onBeat(beatPattern.get(beatIndex).getTone(), beatIndex);
        }
        Log.e("1908", "------- " + beatPattern.get(beatIndex).getTone());
        if (testTwoSoundId != -1) {
            // banSound is read on every beat, so toggling it takes effect from the next beat.
            SharedPreferences sharedPreferences = BFYConfig.getApp().getSharedPreferences("preferences_metronome", Context.MODE_PRIVATE);
            boolean banSound = sharedPreferences.getBoolean("banSound", false);
            if (!banSound) {
                if (beatPattern.get(beatIndex).getTone() == 2) {
                    int soundId;
                    // professionMusic values 1 to 4 pick a sound set, and any other value falls
                    // back to the test sounds. Tone 2 uses the accented variant of the chosen set.
                    switch (MetronomePrefs.getIntPref("professionMusic", 0)){
                        case 1:
                            soundId = twoZeroThreeSoundId;
                            break;
                        case 2:
                            soundId = db3SoundId;
                            break;
                        case 3:
                            soundId = kitStressSoundId;
                            break;
                        case 4:
                            soundId = bass3SoundId;
                            break;
                        default:
                            soundId = testOneSoundId;
                            break;
                    }
                    soundPool.play(soundId, 1, 1, 0, 0, 1);
                } else if (beatPattern.get(beatIndex).getTone() == 1) {
                    int soundId;
                    switch (MetronomePrefs.getIntPref("professionMusic", 0)){
                        case 1:
                            soundId = twoZeroOneSoundId;
                            break;
                        case 2:
                            soundId = db1SoundId;
                            break;
                        case 3:
                            soundId = kitNormalSoundId;
                            break;
                        case 4:
                            soundId = bass1SoundId;
                            break;
                        default:
                            soundId = testTwoSoundId;
                            break;
                    }
                    soundPool.play(soundId, 1, 1, 0, 0, 1);
                }
            }
        }
        // The index advances even when the beat is muted or has another tone, so the pattern keeps
        // its position.
        beatIndex++;
    }

    public void setBpm(int bpm) {
        this.bpm = bpm;
        // Integer division truncates: 90 bpm gives 666 ms, and on a restart onCreate recovers
        // 60000 / 666 = 90.
        interval = 60000L / bpm;
        SharedPreferences sharedPreferences = BFYConfig.getApp().getSharedPreferences("preferences_metronome", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("professionInterval", interval);
        editor.apply();
        if (listener != null) {
            listener.onBpmChanged(bpm);
        }
    }
    public void startMetronome() {
        // Resets the phase and index so playback starts from the first entry with a freshly
        // captured phase.
        beatPhase = 0;
        handler.post(this);
        running = true;
        beatIndex = 0;
        if (listener != null) {
            listener.onStarted();
        }
    }

    public void stopMetronome() {
        handler.removeCallbacks(this);
        stopForeground(true);
        running = false;
        if (listener != null) {
            listener.onStopped();
        }
    }

    public boolean isRunning() {
        return running;
    }

    public void setExactTiming(boolean exactTiming) {
        this.exactTiming = exactTiming;
    }


    public void setBeatPattern(List<HistoryInfo> beatPattern) {
        // The list is stored by reference. If it shrinks, run rewinds an index that has gone past
        // its end to 0, and an empty list stays silent.
        this.beatPattern = beatPattern;
    }

    /**
     * Lets an in-process client get the service instance and call its methods directly.
     */
    public class LocalBinder extends Binder {
        public ProfessionMetService getService() {
            return ProfessionMetService.this;
        }
    }

    public void setListener(MetronomeListener listener) {
        this.listener = listener;
    }

    /**
     * onBeat is called from run, on the thread of the Handler created in onCreate.
     */
    public interface MetronomeListener {
        void onBeat(int tone, int index);
        void onBpmChanged(int bpm);
        void onStarted();
        void onStopped();
    }
}
