/*
 * Forwards start-tracking and stop-tracking events from a SeekBar to the listener field of the
 * IndicatorSeekBar it wraps; progress changes are not forwarded.
 */
package app.metronome.sound;

import android.widget.SeekBar;

import com.raldator.metronome.view.IndicatorSeekBar;

public class IndicatorSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final IndicatorSeekBar seekBar;

    public IndicatorSeekBarListener(IndicatorSeekBar seekBar) {
        this.seekBar = seekBar;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The null check lets the seek bar work without an outside listener; in that case the
        // event is simply dropped.
        if (this.seekBar.listener != null) {
            this.seekBar.listener.onStartTrackingTouch(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (this.seekBar.listener != null) {
            this.seekBar.listener.onStopTrackingTouch(seekBar);
        }
    }
}
