/*
 * Screen for choosing the metronome's sound set. It reads the saved professionMusic choice and
 * passes it to SoundAdapter together with a selection listener, and it connects the close and
 * save-and-exit buttons to helper listeners. The accented sample of each set is loaded into its
 * own SoundPool so that playSound can preview a choice by its position. The pool is released when
 * the activity is destroyed.
 */
package com.raldator.metronome.ui;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldator.metronome.R;
import com.raldator.zh.bafenyilib.base.BFYBaseActivity;

import app.metronome.sound.ActivitySoundSelectListener;
import app.metronome.sound.CloseClickListener;
import app.metronome.sound.MetronomePrefs;
import app.metronome.sound.SaveAndExitListener;
import app.metronome.sound.SoundAdapter;
import app.metronome.sound.ViewUtils;

public class SoundMetronomeActivity extends BFYBaseActivity {

    public ImageView closeButton;

    public ImageView selectButton;
    public RecyclerView soundList;

    public SoundAdapter adapter;

    /**
     * The saved choice read at creation, used as the adapter's initial selection.
     */
    public int soundType;

    //播放音乐
    public SoundPool soundPool;
    public int testOneSoundId = -1;

    public int twoZeroThreeSoundId = -1;

    public int db3SoundId = -1;
    public int kitStressSoundId = -1;
    public int bass3SoundId = -1;

    @Override
    public int getBaseLayout() {
        return R.layout.activity_sound_metronome;
    }

    @Override
    public void initBaseView(Bundle savedInstanceState) {
        // Swipe-back is turned off and the screen is kept on while this screen is shown.
        getSwipeBackLayout().setEnableGesture(false);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ViewUtils.adjustHeightForNotch(this, findViewById(R.id.iv_screen));
        setBarForBlack();
        soundType = MetronomePrefs.getIntPref("professionMusic", 0);
        closeButton = findViewById(R.id.iv_close);
        selectButton = findViewById(R.id.iv_select);
        soundList = findViewById(R.id.rv_sound);
        ViewUtils.addPressScaleEffect(closeButton);
        ViewUtils.addPressScaleEffect(selectButton);

        closeButton.setOnClickListener(new CloseClickListener(this));
        selectButton.setOnClickListener(new SaveAndExitListener(this));

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        soundList.setLayoutManager(manager);

        adapter = new SoundAdapter(this, soundType, new ActivitySoundSelectListener(this));
        soundList.setAdapter(adapter);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes attrs = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            // With a single stream, starting a new preview cuts off the previous one.
            soundPool = new SoundPool.Builder()
                    .setMaxStreams(1)
                    .setAudioAttributes(attrs)
                    .build();
        } else {
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        }

        // Only the accented variants are loaded. These are the same samples the service plays for
        // tone 2 under each professionMusic value.
        testOneSoundId = soundPool.load(this, R.raw.test_one_met, 1);

        twoZeroThreeSoundId = soundPool.load(this, R.raw.two_zero_three_met, 1);
        db3SoundId = soundPool.load(this, R.raw.db3_met, 1);
        kitStressSoundId = soundPool.load(this, R.raw.kit_stress_met, 1);
        bass3SoundId = soundPool.load(this, R.raw.bass3_met, 1);

    }

    @Override
    public void initAnylayerShow() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing the pool frees the loaded samples, and the pool cannot be used afterwards.
        soundPool.release();
    }

    @Override
    public void onPrepareCreate() {
    }

    /**
     * Positions match the professionMusic values used by the service: 1 to 4 select a set, and any
     * other position, including 0, plays the default test sound. For example, position 2 plays
     * db3, which is what the service plays for tone 2 when professionMusic is 2.
     */
    public void playSound(int position) {
        switch (position) {
            default:
                soundPool.play(testOneSoundId, 1, 1, 0, 0, 1);
                break;
            case 1:
                soundPool.play(twoZeroThreeSoundId, 1, 1, 0, 0, 1);
                break;
            case 2:
                soundPool.play(db3SoundId, 1, 1, 0, 0, 1);
                break;
            case 3:
                soundPool.play(kitStressSoundId, 1, 1, 0, 0, 1);
                break;
            case 4:
                soundPool.play(bass3SoundId, 1, 1, 0, 0, 1);
                break;
        }
    }
}
