/*
 * Stores the activity's current soundType under the key professionMusic and then closes the
 * activity; soundType is the list position that SoundAdapter writes on selection.
 */
package app.metronome.sound;

import android.view.View;

import com.raldator.metronome.ui.SoundMetronomeActivity;

public class SaveAndExitListener implements View.OnClickListener {
    public final SoundMetronomeActivity activity;

    public SaveAndExitListener(SoundMetronomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MetronomePrefs.putIntPref("professionMusic",
                activity.soundType);
        activity.finish();
    }
}
