/*
 * Reads and writes int and long values in one private SharedPreferences file named
 * preferences_metronome, fetched on every call from the application Context that
 * BFYConfig.getApp() returns.
 */
package app.metronome.sound;

import android.content.Context;
import android.content.SharedPreferences;

import com.raldator.zh.bafenyilib.config.BFYConfig;

public class MetronomePrefs {
    private static final String PREF_NAME = "preferences_metronome";

    public static void putIntPref(String key, int value) {
        SharedPreferences prefs = BFYConfig.getApp().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        // apply() writes to disk in the background, so the method returns before the value is
        // stored, though later reads in the same process see it at once.
        editor.apply();
    }

    /**
     * Returns defaultValue when the key has never been written.
     */
    public static int getIntPref(String key, int defaultValue) {
        SharedPreferences prefs = BFYConfig.getApp().getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        return prefs.getInt(key, defaultValue);
    }

    public static long getLongPref(String key, long defaultValue) {
        SharedPreferences prefs = BFYConfig.getApp().getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        return prefs.getLong(key, defaultValue);
    }
}
