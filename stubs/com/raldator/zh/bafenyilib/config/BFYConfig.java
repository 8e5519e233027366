// Stand-in for the maker's SDK config (bafenyilib BFYConfig): holds the Application handed in at start.
package com.raldator.zh.bafenyilib.config;

import android.app.Application;

public class BFYConfig {
    private static Application app;

    public static void setApp(Application application) {
        app = application;
    }

    public static Application getApp() {
        return app;
    }
}
