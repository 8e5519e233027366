package com.vr9.cv62.tvl;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.raldator.zh.bafenyilib.config.BFYConfig;

import org.litepal.LitePal;

/**
 * The application: hands itself to the SDK config and opens the LitePal store and utilcode at start.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because SpHelper and ActivityLauncher reach the app through BFYConfig.
        BFYConfig.setApp(this);
        LitePal.initialize(this);
        Utils.init(this);
    }
}
