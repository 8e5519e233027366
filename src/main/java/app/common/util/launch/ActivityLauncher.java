package app.common.util.launch;

import android.content.Intent;

import com.raldator.zh.bafenyilib.config.BFYConfig;

/**
 * Starts a screen from the application context, in a new task.
 */
public class ActivityLauncher {
    public static void startActivity(Intent intent) {
        // Needed when starting from the application context; without it startActivity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BFYConfig.getApp().startActivity(intent);
    }
}
