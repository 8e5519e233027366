/*
 * Keeps every value as text in the app's private "sp_helper" preferences. A long is stored as its
 * decimal string. A key that was never set reads as the empty string, so callers can test for it
 * with isEmpty.
 */
package app.common.storage.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.raldator.zh.bafenyilib.config.BFYConfig;

/**
 * The app's key-value store; every value is kept as a string, so getString reads any key.
 */
public class SpHelper {
    private static final SpHelper INSTANCE = new SpHelper();

    public static SpHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The lookup uses BFYConfig's application, so that must be set before first use, as
     * App.onCreate does.
     */
    private SharedPreferences prefs() {
        return BFYConfig.getApp().getSharedPreferences("sp_helper", Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        // apply writes to disk later, but getString sees the new value at once.
        prefs().edit().putString(key, value).apply();
    }

    public void put(String key, long value) {
        put(key, String.valueOf(value));
    }

    public String getString(String key) {
        return prefs().getString(key, "");
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
