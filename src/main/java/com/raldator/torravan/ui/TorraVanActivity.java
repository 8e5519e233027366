package com.raldator.torravan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.raldator.zh.bafenyilib.base.BFYBaseActivity;

import app.module.clean.permission.CleanPermissionRequester;

public class TorraVanActivity extends BFYBaseActivity {
    /**
     * Static so the requester outlives the Intent, which cannot carry it; each start overwrites the
     * previous one.
     */
    public static CleanPermissionRequester permissionRequester;

    /**
     * securityInfo travels as the "security" extra and is handed to TorraVanView.setup together
     * with permissionRequester.
     */
    public static void startActivity(Context context, String securityInfo, CleanPermissionRequester permissionRequester) {
        TorraVanActivity.permissionRequester = permissionRequester;
        Intent intent = new Intent(context, TorraVanActivity.class);
        intent.putExtra("security", securityInfo);
        context.startActivity(intent);
    }


    @Override
    public int getBaseLayout() {
        return R.layout.activity_soft_clean;
    }

    @Override
    public void onPrepareCreate() {
    }

    @Override
    public void initBaseView(Bundle savedInstanceState) {
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        TorraVanView torraVanView = findViewById(R.id.torraVanView);
        // setup must run before any click, since the view's click handlers use the activity and
        // requester it stores.
        torraVanView.setup(this, getIntent().getStringExtra("security"), permissionRequester);
        //设置状态栏
        setBarForWhite();
    }

    @Override
    public void initAnylayerShow() {

    }
}
