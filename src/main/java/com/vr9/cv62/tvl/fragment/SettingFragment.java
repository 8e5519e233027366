/*
 * Hosts a settings view, initialises it once the view is created, and switches the bar styling
 * through the inherited setBarForBlack.
 */
package com.vr9.cv62.tvl.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;

import butterknife.BindView;

import com.raldator.settings.ui.SettingsView;
import com.vr9.cv62.tvl.R;
import com.vr9.cv62.tvl.base.BaseFragment;

import app.common.core.base.AppConfig;

@SuppressLint("NonConstantResourceId")
public class SettingFragment extends BaseFragment {
    @BindView(R.id.settingView)
    public SettingsView settingView;

    @Override
    public void finishCreateView(Bundle state) {
        // The round launcher icon, a background colour resource, a tagline and
        // AppConfig.settingsExtra are all given to the view in one init call.
        settingView.init("YOUR_APP_SECRET", R.mipmap.ic_launcher_round, R.color.color_f6f6f6_100, "专业节拍器，装在口袋里的节奏大师", AppConfig.settingsExtra);
        setBarForBlack();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting;
    }
}
