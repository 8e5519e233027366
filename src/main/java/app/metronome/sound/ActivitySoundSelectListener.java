/*
 * Wraps a SoundMetronomeActivity so that SoundAdapter can reach it; the adapter casts its listener
 * to this type to set the activity's soundType.
 */
package app.metronome.sound;

import com.raldator.metronome.ui.SoundMetronomeActivity;

/**
 * Activity中的音效选择监听器
 * 处理音效选择事件
 */
public class ActivitySoundSelectListener implements SoundAdapter.SoundSelectListener {
    public final SoundMetronomeActivity activity;

    public ActivitySoundSelectListener(SoundMetronomeActivity activity) {
        this.activity = activity;
    }


}
