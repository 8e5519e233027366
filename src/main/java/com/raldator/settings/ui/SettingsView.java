/*
 * Inflates view_settings into itself as a centred vertical column. Nothing is filled until init
 * runs. init sets the background, the icon, the app name and version from AppUtils, and the
 * tagline and extra text. It then shows or hides the tvSecurity notice.
 */
package com.raldator.settings.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.AppUtils;
import com.raldator.security.SecurityVerify;
import com.vr9.cv62.tvl.R;

/**
 * The settings page: app icon, name and version, a tagline and an extra line on a background
 * colour, with the licence notice shown unless the secret passes the check.
 */
public class SettingsView extends LinearLayout {

    public SettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.view_settings, this);
    }

    public void init(String secret, int iconRes, int backgroundColorRes, String tagline, String extra) {
        // backgroundColorRes is a colour resource id resolved through ContextCompat, not a colour
        // value.
        setBackgroundColor(ContextCompat.getColor(getContext(), backgroundColorRes));
        ((ImageView) findViewById(R.id.iv_settings_icon)).setImageResource(iconRes);
        ((TextView) findViewById(R.id.tv_settings_name)).setText(AppUtils.getAppName());
        ((TextView) findViewById(R.id.tv_settings_version)).setText("V" + AppUtils.getAppVersionName());
        ((TextView) findViewById(R.id.tv_settings_tagline)).setText(tagline);
        ((TextView) findViewById(R.id.tv_settings_extra)).setText(extra);
        boolean isSecurity = SecurityVerify.securityPackageName(getContext().getPackageName(), secret);
        // The notice is hidden only when the package name and secret pass SecurityVerify.
        findViewById(R.id.tvSecurity).setVisibility(isSecurity ? GONE : VISIBLE);
    }
}
