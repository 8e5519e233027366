package app.common.core.base;

/**
 * App-wide settings shared with the modules.
 */
public class AppConfig {
    // Extra line the settings screen shows under the tagline.
    public static String settingsExtra = "";
}
